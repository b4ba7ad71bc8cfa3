/*
 * Unchecked signal that a highlighting pass was interrupted; ProjectHighlightPass.start catches
 * it.
 */
package com.weldenex.build.model.highlighting.impl;

public class InterruptedRuntimeException extends RuntimeException {

}
