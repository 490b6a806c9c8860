package com.ogury.analytics;

import app.lib.text.util.StringConcat;

public class ConfigStringTable {

public static final String configValue01 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh","MTg=","T0ASPMuJ");

public static final String configValue02 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh","MTg=","WdMYOXAXMr1uON1I");

public static final String configValue03 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh","MTg=","T0ASPMu9IylxPI==");

public static final String configValue04 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh","MTg=","T0ASPMu9IzlUPI==");

public static final String configValue05 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh","MTg=","SNyWIWS9OSFxPI==");

public static void initConfigStrings(){
}
} //end  ConfigStringTable
