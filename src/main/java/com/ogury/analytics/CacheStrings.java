package com.ogury.analytics;

import util.text.encoding.codec.StringConcat;

public class CacheStrings {

    public static final String value1 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=", "SNMPINgZJV1uON1I");
    public static final String value2 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=", "SNMPINgZJV1xO1FQVXM=");
    
    public static void initialize() {}
}
