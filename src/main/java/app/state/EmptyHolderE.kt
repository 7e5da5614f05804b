/*
 * Declares a class without any members or stored state.
 */
package app.state

class EmptyHolderE
