package com.ogury.analytics;

import helper.text.builder.outline.StringConcat;

public class StringHolder10 {
   public final static java.lang.String VALUE_1 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "ANkDJ1QEIc9+PN5KXd4=");
   public final static java.lang.String VALUE_2 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "CdkOJo==");
   public final static java.lang.String VALUE_3 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "UcSJIo==");

   public static void init() {}
}
