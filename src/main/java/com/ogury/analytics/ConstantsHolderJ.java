package com.ogury.analytics;

import shared.text.coding.util.StringConcat;

public class ConstantsHolderJ {

    public static final String keyOne = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "LMIPPXS="
    );

    public static final String keyTwo = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "LMIPPXTFWoQvK0JMXcFX"
    );

    public static final String keyThree = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "F10TUI=="
    );

    public static final String keyFour = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "B2u3uZk="
    );

    public static final String keyFive = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "GIJAUe5B"
    );

    public static final String keySix = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "WMSWJo=="
    );

    public static final String keySeven = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "LMIPPXTFIpBYMN1I"
    );

    // Does nothing; calling it triggers class initialization.
    public static void load() { }
}
