package com.galvalia.c2v.common.core;

import java.io.Serializable;

/**
 * DTO基类. Subclasses can be passed between screens with dropToNextController.
 */
public class BaseDto implements Serializable {

	private static final long serialVersionUID = 1L;
}
