// Stand-in for the Mintegral SDK: a frame of ads (never delivered by this stand-in).
package com.mintegral.msdk.out;

public class Frame {
}
