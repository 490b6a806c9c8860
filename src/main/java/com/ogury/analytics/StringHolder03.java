package com.ogury.analytics;

import helper.text.builder.outline.StringConcat;

public class StringHolder03 {
   public final static java.lang.String VALUE_1 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "GIJAUe4RT1XH");

   public static void init() {}
}
