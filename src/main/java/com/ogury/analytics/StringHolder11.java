package com.ogury.analytics;

import helper.text.builder.outline.StringConcat;

public class StringHolder11 {
   public final static java.lang.String VALUE_1 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "CeSpQppLYXEKUySXIfd9");
   public final static java.lang.String VALUE_2 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "CeSpQppLYXEKUySTIfzRW3IGOTBPPpu=");
   public final static java.lang.String VALUE_3 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "CeSpQppLYXEKVSSXIfJPNpurMpvZNTSO");
   public final static java.lang.String VALUE_4 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "CeSpQppLYXEKVISX");
   public final static java.lang.String VALUE_5 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "ANkDJ1QEIc9eIMTIOTRUNc8NYJRwMSgE");
   public final static java.lang.String VALUE_6 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "ANkDPNQTIylvNygNSNhRIXA=");
   public final static java.lang.String VALUE_7 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "ANkDPNQTIylvNygNCNFLIpgyOy9WNS==");
   public final static java.lang.String VALUE_8 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "ANkDJ1QEIc9+PN5KXd4EWo==");
   public final static java.lang.String VALUE_9 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "ANkDJ1QEIc9+PN5KXd4EWou=");
   public final static java.lang.String VALUE_10 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "A1uYNcSJYqXvNcJZVNgtudkFOJWxxzWDM1kDSpMR");
   public final static java.lang.String VALUE_11 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "A1uYNcSJYqXvNcJZVNgtudkFOJWxxSQOPX0TKy8LA31eYpNfDYNlYcB7FOv6DPyp");
   public final static java.lang.String VALUE_12 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "A1uYNcSJYqXvNcJZVNgtudkFOJWxwIQVMXuPKy8LLy==");

   public static void init() {}
}
