/* Stand-in for the native iconv library that QRCodeView loads with System.loadLibrary("iconv"); the zbar stand-in decodes in Java, so nothing is exported. */
int soldaro_iconv_stub;
