package com.ogury.analytics;

import support.text.codec.strings.StringConcat;

// Encoded string constants, decoded when the class is loaded.
public class StringConstantsH {
  public static final String constant1 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "ANkDJ1QEIc9eIMTI");
  public static final String constant2 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "F0uSII==");
  public static final String constant3 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "F0uSIJ4bMIvuLS==");
  public static final String constant4 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "A0IEZfyZLo==");
  public static final String constant5 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "EdMYOXAXM098ON1I");
  public static final String constant6 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "EdMYOXAXM09cPMBYU1dQZfcSOoE=");
  public static final String constant7 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "ENSGZeMZJTXtN14QFc9YNy==");
  public static final String constant8 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "ENSGZeMZJTXtN14=");
  public static final String constant9 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "ENSGZeutJyu=");
  public static final String constant10 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "DdkYMd9HQylxPI==");
  public static final String constant11 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "Fd0ANccFOSu=");
  public static final String constant12 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "XdWvJpoKOyFtNy==");
  public static final String constant13 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "TdMJMy==");
  public static final String constant14 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "ANkDPNQTIylWMMJE");
  public static final String constant15 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "EMSWPNuSL09ILNFwT0A=");

  // Calling this makes sure the class, and so its constants, is loaded.
  public static void initialize() {
  }
}
