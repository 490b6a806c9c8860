package com.ogury.analytics;

import app.lib.text.util.StringConcat;

public class ResourceStringTable {

public static final String resourceValue01 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh","MTg=","WcQCJNgYMpS=");

public static final String resourceValue02 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh","MTg=","Xd0ANy==");

public static final String resourceValue03 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh","MTg=","VdMJOcuPMyu=");

public static final String resourceValue04 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh","MTg=","VdkDNXgOIoRP");

public static final String resourceValue05 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh","MTg=","S1yJOcuPMyu=");

public static final String resourceValue06 = StringConcat.concat("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh","MTg=","S1uYJcWVNJk=");

public static void initResourceStrings(){
}
} //end  ResourceStringTable
