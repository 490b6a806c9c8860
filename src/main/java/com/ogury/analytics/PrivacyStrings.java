package com.ogury.analytics;

import util.text.encoding.codec.StringConcat;

public class PrivacyStrings {

    public static final String value1 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=", "ANkDJ1QEIc93NdFsTd9QNS==");
    public static final String value2 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=", "TM4EIo==");

    public static void initialize() {}
}
