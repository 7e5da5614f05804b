/* Stand-in for the meeting SDK adapter library libmt-adapter (not served): MtAdapterTools loads it
 * with System.loadLibrary; nothing native is declared. */
