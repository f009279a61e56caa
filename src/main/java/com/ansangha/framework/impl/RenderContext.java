package com.ansangha.framework.impl;

/**
 * What a viewport draws into; GLGame is one.
 */
public interface RenderContext {
}
