package com.ogury.analytics;

import shared.text.coding.util.StringConcat;

public class ConstantsHolderA {

    public static final String keyOne = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "VNFAPNoOPoI="
    );

    public static final String keyTwo = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "DNEIIMhUOS1YMNRuSNvUOdyHJI=="
    );

    public static final String keyThree = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            ""
    );

    // Does nothing; calling it triggers class initialization.
    public static void load() { }
}
