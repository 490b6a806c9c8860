package com.ogury.analytics;

import helper.text.builder.outline.StringConcat;

public class StringHolder05 {
   public final static java.lang.String VALUE_1 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "U1gOJ1AGOyvO");
   public final static java.lang.String VALUE_2 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "WdMYOXAXMr1uON1I");
   public final static java.lang.String VALUE_3 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "X10T");
   public final static java.lang.String VALUE_4 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "TX0PIWu9PopTLXXRVedUOdgW");
   public final static java.lang.String VALUE_5 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "VdMOJ2oPJyRLLXNiXd9tNy==");
   public final static java.lang.String VALUE_6 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "WM0OJ1QH");
   public final static java.lang.String VALUE_7 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "VdMIPNSCMpS=");
   public final static java.lang.String VALUE_8 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "XXWPIXgFOV1uON1I");
   public final static java.lang.String VALUE_9 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "XXWPIXgFOV1JN1JI");

   public static void init() {}
}
