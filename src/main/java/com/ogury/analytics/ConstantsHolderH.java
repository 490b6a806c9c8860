package com.ogury.analytics;

import shared.text.coding.util.StringConcat;

public class ConstantsHolderH {

    public static final String keyOne = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "X10T"
    );

    public static final String keyTwo = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "WdMYOXAXMr1uON1I"
    );

    public static final String keyThree = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "U0I6JNgJPpQ="
    );

    public static final String keyFour = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "WdkPJo=="
    );

    public static final String keyFive = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "WMSWIMu="
    );

    public static final String keySix = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "T1gT"
    );

    // Does nothing; calling it triggers class initialization.
    public static void load() { }
}
