package com.ogury.analytics;

import shared.text.coding.util.StringConcat;

public class ConstantsHolderL {

    public static final String keyOne = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "DfMoxPSisKFasS=="
    );

    public static final String keyTwo = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "AZkiR2oouqX3uORoES=="
    );

    public static final String keyThree = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "AZyoveulwLR6R2BoAPF/RPAr"
    );

    public static final String keyFour = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "APM3QPgfRV1pv35rC3XhQPAauq9cvVW="
    );

    public static final String keyFive = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "B2AyxOu9RUv/uP5pB2JhQPAauq9cvVW="
    );

    public static final String keySix = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "DZW9R2obwaFyvO92Dfd1wYyruqN3wVMfRy=="
    );

    public static final String keySeven = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "EfMewZAdur1yxP16FZFqtYMcvKF7RqQo"
    );

    public static final String keyEight = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "Ff0gveSfQb1yxPFoC2TrQI=="
    );

    public static final String keyNine = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "F2uyQOoqRUvzxP5z"
    );

    static {
        // Result is not kept; only the call itself runs here.
        NotificationFlags.lookup(
                "F2uyQOoqRUvzxP5zHOJruZAgQUFy",
                new EncodedKey("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=")
        );
    }

    public static final String keyTen = NotificationFlags.lookup(
            "EPu3vfQksK10xy==",
            new EncodedKey("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=")
    );

    public static final String keyEleven = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "A3ycQP49RUvpxPdbB2I="
    );

    public static final String keyTwelve = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "BfMkx2g9RbT9xfdqHPh/xf41sLJ3uUSiuPQ="
    );

    public static final String keyThirteen = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "C2u6ReSfRV1asfNeB3za"
    );

    public static final String keyFourteen = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "C2u6QZSouqv8R39rBS=="
    );

    public static final String keyFifteen = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "EOSiQ2oytr1zQOFzB3k="
    );

    public static final String keySixteen = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "EOSiQ2opuq50"
    );

    public static final String keySeventeen = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "APk3veopQaFytS=="
    );

    public static final String keyEighteen = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "APk3veopQa1a"
    );

    public static final String keyNineteen = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "Bf02wYocQq5+"
    );

    // Does nothing; calling it triggers class initialization.
    public static void load() { }
}
