/*
 * Supplies new PUFtag001 instances, which TagAuth uses to verify PUF tags.
 */
package com.galvalia.c2v.authlib;

/**
 * 工厂模式的工厂类，生成相应的标签实例
 */

public class TagFactory extends AbstractFactory{
	@Override
	public PUFtag001 createPUFtag001(){  
        return new PUFtag001();  
    }  
}
