package com.ogury.analytics;

import util.text.encoding.codec.StringConcat;

public class ApiStrings {

    public static final String value1 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=", "U1gOJ1AENIvlMNI=");

    public static void initialize() {}

}
