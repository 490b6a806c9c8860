package com.ogury.analytics;

import util.text.encoding.codec.StringConcat;

public class NetworkStrings {

    public static final String value1 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=", "TdWLOdSZJI==");
    public static final String value2 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=", "UekAMdS9NoROKdNYWI==");
    
    public static void initialize() {}
}
