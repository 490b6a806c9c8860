package com.ogury.analytics;

import helper.text.builder.outline.StringConcat;

public class StringHolder02 {
   public final static java.lang.String VALUE_1 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "U1S=");

   public static void init() {}
}
