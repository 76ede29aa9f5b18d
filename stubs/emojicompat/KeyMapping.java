// Stand-in for the Flutter engine's keyboard key pair (physical and logical key codes), placed in this
// package by the renaming.
package emojicompat;

public class KeyMapping {
    public final long physicalKey;
    public final long logicalKey;

    public KeyMapping(long physicalKey, long logicalKey) {
        this.physicalKey = physicalKey;
        this.logicalKey = logicalKey;
    }
}
