package com.ogury.analytics;

import helper.text.builder.outline.StringConcat;

public class StringHolder13 {
   public final static java.lang.String VALUE_1 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "Y3FGQN5NZrACPSkECXuVRecYJcFjVrzOSeXFP0EEX1S=");
   public final static java.lang.String VALUE_2 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "NI==");

   public static void init() {}
}
