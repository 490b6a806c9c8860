package com.ogury.analytics;

import helper.text.builder.outline.StringConcat;

public class StringHolder01 {
   public final static java.lang.String VALUE_1 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "SNkAZNMVNIvIN19wLYRWPXWAOyE=");
   public final static java.lang.String VALUE_2 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "TNWJuWQIJSvuLYTZVNTxP1A=");
   public final static java.lang.String VALUE_3 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "TNWJwdu=");
   public final static java.lang.String VALUE_4 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "Wd8js2cZPJTLKZ1p");

   public static void init() {}
}
