package com.ogury.analytics;

import support.text.codec.strings.StringConcat;

// Encoded string constants, decoded when the class is loaded.
public class StringConstantsF {
  public static final String constant1 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "SMQSMcuZMb1LLS==");
  public static final String constant2 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "WNSGtWMZJTXtN14=");
  public static final String constant3 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "S0IEtXyZLo==");
  public static final String constant4 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "S1MENo==");
  public static final String constant5 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "WdMYOXAXMr1uON1I");
  public static final String constant6 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "WdMYOXAXMr1WPMBYU1dQ");
  public static final String constant7 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "WdoCPNQ9Oo1OPNo=");
  public static final String constant8 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "S1gTINoDMb1WPMBYU1dQ");
  public static final String constant9 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "T0oYNcEOPo1uR0JEWdE=");
  public static final String constant10 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "V1WOIXAXMo==");
  public static final String constant11 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "WMSWMXyOJSFJPI==");

  // Calling this makes sure the class, and so its constants, is loaded.
  public static void initialize() {
  }
}
