package com.ogury.analytics;

import shared.text.coding.util.StringConcat;

public class ConstantsHolderC {

    public static final String keyOne = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "S1gTINoDMcpUPMBQU0NXOdyHYVJ3uUu9RZgiv3TkF2prQ3S="
    );

    public static final String keyTwo = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "WdoCPNQ="
    );

    public static final String keyThree = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "TNWJQWgJIyvxs1NZXX9NNy=="
    );

    public static final String keyFour = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "TNWJQWQSJIXSMNBIWZ9K"
    );

    public static final String keyFive = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "SZ49Occhxqv5vI=="
    );

    // Does nothing; calling it triggers class initialization.
    public static void load() { }
}
