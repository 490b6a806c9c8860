package com.ogury.analytics;

import helper.text.builder.outline.StringConcat;

public class StringHolder17 {
   public final static java.lang.String VALUE_1 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "D3krveo2wL10v2BoBOJ5Rfcd");
   public final static java.lang.String VALUE_2 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "D3krveo2wL1owPF+BOJ5Rfcd");

   public static void init() {}
}
