/*
 * Stand-in for libgnustl_shared, which IMApplication loads before libcc-adapter. None of its symbols is
 * called directly; the natives the app declares are in acl.c and cc-adapter.c.
 */
