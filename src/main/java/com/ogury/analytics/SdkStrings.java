package com.ogury.analytics;

import util.text.encoding.codec.StringConcat;

public class SdkStrings {

    public static final String value1 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=", "T0ASPMu9OSFxPI==");
    public static final String value2 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=", "SNkAI1oEMopYR15MV1E=");

    public static void initialize() {}
}
