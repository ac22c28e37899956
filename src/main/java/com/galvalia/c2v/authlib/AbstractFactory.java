/*
 * Declares a factory whose subclasses supply new PUFtag001 authenticators.
 */
package com.galvalia.c2v.authlib;

public abstract class AbstractFactory { 
	public abstract PUFtag001 createPUFtag001(); 
}
