/* Stand-in for the meeting SDK library libmtsdk (not served): MtAdapterTools loads it with
 * System.loadLibrary; its Java face (com.jalritec.adapter.MtSdk) is a Java stand-in, so it declares
 * nothing native. */
