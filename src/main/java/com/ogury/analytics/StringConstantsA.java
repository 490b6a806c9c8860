package com.ogury.analytics;

import support.text.codec.strings.StringConcat;

// Encoded string constants, decoded when the class is loaded.
public class StringConstantsA {
  public static final String constant1 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "X0uSIOoVMIvuLS==");
  public static final String constant2 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "S0IEtXyZLo==");
  public static final String constant3 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "WdMYOXAXMr1uON1I");
  public static final String constant4 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "WdMYOXAXMr1WPMBYU1dQtXcSOoE=");
  public static final String constant5 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "WNSGtWMZJTXtN15iXc9YNy==");
  public static final String constant6 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "WNSGtWMZJTXtN14=");
  public static final String constant7 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "WNSGtWutJyu=");
  public static final String constant8 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "VdkYMd89IylxPI==");
  public static final String constant9 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "SNkDPNQTIylWMMJE");
  public static final String constant10 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "WMSWPNuSLr1ILNFwT0A=");
  public static final String constant11 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "S1yBPWI9NSFJM0NX");
  public static final String constant12 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "Xd0ANccFOSu=");
  public static final String constant13 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "S1MENo==");
  public static final String constant14 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "TXMGNeoVNolO");
  public static final String constant15 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "S1MEN2oFJzRtNy==");
  public static final String constant16 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "VdMDNWQVMIvlO19JTo==");
  public static final String constant17 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "SNkIPMuILr1JN1JI");
  public static final String constant18 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "U1gOJ1AGOb1ZNdltVMXQtWIGIpJJNTS=");
  public static final String constant19 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "TdWLOdSZ");
  public static final String constant20 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "V1MDJdMVNJRZKdNZ");
  public static final String constant21 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "V1kTNd8=");
  public static final String constant22 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "VMu6JNQIJIlvNy==");
  public static final String constant23 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "XXc6PNAHMo==");
  public static final String constant24 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "XXc6JNQIJIlvNy==");
  public static final String constant25 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "WdoCPNQ9NpTJMS==");
  public static final String constant26 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "WNuPNdQE");
  public static final String constant27 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "TdWDIXgOLo==");
  public static final String constant28 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "UdWENXkO");
  public static final String constant29 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "XN0TJ1k=");
  public static final String constant30 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "WdWPPdgJJIlvNcFiTMJPPMEWMy==");
  public static final String constant31 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "WdWPPdgJJIlvNcFiVXdUtXSLNozYNSu=");
  public static final String constant32 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "TdMJMy==");
  public static final String constant33 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
      "MTg=", "XdMPNXQOsJJPKcFuVNy=");

  // Calling this makes sure the class, and so its constants, is loaded.
  public static void initialize() {
  }
}
