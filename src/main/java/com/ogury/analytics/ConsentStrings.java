package com.ogury.analytics;

import util.text.encoding.codec.StringConcat;

public class ConsentStrings {

    public static final String value1 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=", "T2kWJcuFOyFZNdFvHMNKOYySJzRlIzQTN1uOKy==");
    public static final String value2 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=", "T2kWJcuFOyFZNdFvHMNKOYySJzRlNoADOS==");
    public static final String value3 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=", "S0INQ1ATPIFNPI==");
    public static final String value4 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=", "S0INwd0JIyFwNZFRU1NvQXAUIpJtPoI3Jd4=");
    public static final String value5 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=", "S0WJPZ8VIopJMYJuV1FRJcEkPohwOTS=");
    public static final String value6 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=", "SNyEMXypMoXZKddtTOBxPdAGIpB/OS8GPMW=");
    public static final String value7 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=", "S0WJPZ8VIopJMYTsWMB1P14UPKBPPIAtwNkBNNpS");
    public static final String value8 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=", "S0WJPZ8VIopJMYJZS1Nv");
    public static final String value9 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=", "WXWMJdQJIbRtNNM=");
    public static final String value10 = StringConcat.decode("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh",
            "MTg=", "WdMYOXAXM1y=");

    public static void initialize() {}
}
