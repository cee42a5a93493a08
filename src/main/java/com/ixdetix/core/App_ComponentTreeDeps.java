package com.ixdetix.core;

/**
 * Contains artifacts the component tree depends on.
 */
public final class App_ComponentTreeDeps {}
