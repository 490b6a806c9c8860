package com.ogury.analytics;

import lib.base.text.codec.StringConcat;

/**
 * Holds the encoded strings used in this SDK.
 */
public class AnalyticsStrings {

    public static final String TEXT_01 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "MoXITyRIT1uZVII=");

    public static final String TEXT_02 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "MoXITyRIT1uZVIQ=");

    public static final String TEXT_03 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "MoXITyRIT1uZVIy=");

    public static final String TEXT_04 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "MoXITyRIT1uZVyS=");

    public static final String TEXT_05 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "MoXITyRIT1uZVyA=");

    public static final String TEXT_06 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "MoXITyRIT1uZVyI=");

    public static final String TEXT_07 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "MoXITyRIT1uZVyQ=");

    public static final String TEXT_08 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "MoXITyRIT1uZVyy=");

    public static final String TEXT_09 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "MoXITyRIT1uZVoS=");

    public static final String TEXT_10 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "MoXITyRIT1uZVoA=");

    public static final String TEXT_11 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "MoXITyRIT1uZVoI=");

    public static final String TEXT_12 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "MoXITyRIT1uZVoQ=");

    public static final String TEXT_13 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "MoXITyRIT1uZVoy=");

    public static final String TEXT_14 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "MoXITyRIT1uZSSS=");

    public static final String TEXT_15 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "MoXITyRIT1uZSSA=");

    public static final String TEXT_16 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "MoXITyRIT1uZSSI=");

    public static final String TEXT_17 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "MyJNSoFKTdAUUSSXMyQY");

    public static final String TEXT_18 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "ToRMUoTJTXWZOyRIT1SZSo==");

    public static final String TEXT_19 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "MyNPSSvPSXMCSIWZMIAV");

    public static final String TEXT_20 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "MINNSINKTdAUUSSXMyQY");

    public static final String TEXT_21 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "LNSSJJoJOIXRPMIsTNFQKdE=");

    public static final String TEXT_22 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "LNSSJJoJOIXRPMIsSXvXNdMSOSBlNyQELNQ=");

    public static final String TEXT_23 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "TNkBN1MDJIg=");

    public static final String TEXT_24 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "LNSSJJoJOIXRPMIsW1FtJdE=");

    public static final String TEXT_25 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "LNSSJJoLMo9ZR0TuWdE=");

    public static final String TEXT_26 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "X1WLNd0OMcpLNdJZVN9KtW9RSWzSMy==");

    public static final String TEXT_27 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "YypLZMEIOJA=");

    public static final String TEXT_28 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "X1WLNd0OMcpYLYR4HM4GTJcLNI==");

    public static final String TEXT_29 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "U1gEJp0OIbJ/R0yFNTzWMS==");

    public static final String TEXT_30 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "TWuJMdXEIzRcvO9FOyS=");

    public static final String TEXT_31 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "TWuJMdXEISTvISyV");

    public static final String TEXT_32 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "U1gEJp0MNS1CSSQtWXM=");

    public static final String TEXT_33 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "X1WLNd0OMcpWOd9FOySQINI=");

    public static final String TEXT_34 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "TWuJMdXENopOII==");

    public static final String TEXT_35 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "X1WLNd0OMcpLNdJELWJN");

    public static final String TEXT_36 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "TWuJMdXEOS1C");

    public static final String TEXT_37 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "U1gEJp0EOJguKdE=");

    public static final String TEXT_38 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "X1WLNd0OMcpuN0ytWXM=");

    public static final String TEXT_39 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "U1gEJp0JISWuKNNQX1A=");

    public static final String TEXT_40 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "U1gEJp0JISWuKNNQXplYINyJJI==");

    public static final String TEXT_41 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "W1WAJz0CIMpxONdtUNFHIS==");

    public static final String TEXT_42 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "W1WAJz0JMWpMONlIHNNPPdALNo==");

    public static final String TEXT_43 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "W1WAJz0JMWpwO1JiTdFQIX4NLo==");

    public static final String TEXT_44 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "WXlDMNoFIy5vONJIWS==");

    public static final String TEXT_45 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "WXlDMNoFIy9vPXM=");

    public static final String TEXT_46 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "WXlDO1AIMzNLKdM=");

    public static final String TEXT_47 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "WXlDOXQIOSvwXdXtTcJROdFHJoFxJSu=");

    public static final String TEXT_48 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "WXlDOXQIOSvwXcXIV0EQNXkWJI==");

    public static final String TEXT_49 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "WXlDOXQIOSvwXcXIV0E=");

    public static final String TEXT_50 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "WXlDI0WFMzvJLT5JT0TxMXA=");

    public static final String TEXT_51 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "WXlDI0WFMzvJLT5QVNBLPo==");

    public static final String TEXT_52 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "WXlDI0WFMzvJLT5tS1lL");

    public static final String TEXT_53 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "WXlDIXQIPoFwNd8=");

    public static final String TEXT_54 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "MoJDSp1IYXEZ");

    public static final String TEXT_55 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "SNkAZNIFOINwPJ5MVXBWPX4XYShLJS0TPXuPX1dKZNvZI0QRTXFPLo9tWNhuVS==");

    public static final String TEXT_56 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "SNkAZNWGIovTLXXOUMM=");

    public static final String TEXT_57 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "SNkAZNWDMIpvIT5MWcQ=");

    public static final String TEXT_58 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "X1gGPNoNOS==");

    public static final String TEXT_59 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "TNkBN1MDJIg=");

    public static final String TEXT_60 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "TNWDNcWDNI==");

    public static final String TEXT_61 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "WNSG");

    public static final String TEXT_62 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "Mo==");

    public static final String TEXT_63 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "VXkv");

    public static final String TEXT_64 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "TNkCNX8ZsJXOMo==");

    public static final String TEXT_65 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "TcQCOdvOLy==");

    public static final String TEXT_66 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "B1cIP1AOOJS=");

    public static final String TEXT_67 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "A1gTINoDMcBzxZkNSWFxP0FTMSdSWJlsSy==");

    public static final String TEXT_68 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "BNWDKd4FIylvNy==");

    public static final String TEXT_69 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "XXQCKolM");

    public static final String TEXT_70 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "WNSGtWlsSS==");

    public static final String TEXT_71 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "XXQCKolMJy==");

    public static final String TEXT_72 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "BNWDKy==");

    public static final String TEXT_73 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "A1gTKy==");

    public static final String TEXT_74 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "Ed0NNcS=");

    public static final String TEXT_75 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "GypL");

    public static final String TEXT_76 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "LMIPPXTFIzRDX1JZU0TLIMI=");

    public static final String TEXT_77 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "LMIPPXTFNJBZMN5LVI==");

    public static final String TEXT_78 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "LMuuIWuZO01IMN4sVXFUMXWY");

    public static final String TEXT_79 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "LMuuIWuZO01IMN4s");

    public static final String TEXT_80 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "XNyWPIE=");

    public static final String TEXT_81 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "XcWDPoE=");

    public static final String TEXT_82 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "T0SFSo==");

    public static final String TEXT_83 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "S1gTINoDMcpvKp5eY0NUNdgpJSdUNTWOPNuO");

    public static final String TEXT_84 =
            StringConcat.toStrJrn("bHpoa3NuOmdocWhtZi1yY2pAbmZ0cXguYm4/cnRhaWRicz1WZCUyMHZ6bXMlMjB4bnQh", "MTg=", "TNWJ");

    /**
     * Does nothing; calling it only makes sure the class, and with it the constants above, is loaded.
     */
    public static void ensureLoaded() {}
}
