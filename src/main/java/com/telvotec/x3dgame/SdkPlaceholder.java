package com.telvotec.x3dgame;

/**
 * Declares no members, so it carries no state or behaviour.
 */
public final class SdkPlaceholder {
}
