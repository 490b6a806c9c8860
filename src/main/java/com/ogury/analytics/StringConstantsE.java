package com.ogury.analytics;

import support.text.codec.strings.StringConcat;

// Encoded string constants, decoded when the class is loaded.
public class StringConstantsE {
  public static final String constant1 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "SNkAZNoXIpTDXdXtS1hHJ14UJI==");
  public static final String constant2 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "SWWDN18ZYopvLT1QS0BNO14HMI==");

  // Calling this makes sure the class, and so its constants, is loaded.
  public static void initialize() {
  }
}
