package com.ogury.analytics;

import shared.text.coding.util.StringConcat;

public class ConstantsHolderE {

    public static final String keyOne = StringConcat.decode(
            "bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=",
            "LMIPPXTFOSvYX0JOWy=="
    );

    // Does nothing; calling it triggers class initialization.
    public static void load() { }
}
