// Stand-in for Minecraft's RegistryWrapper (class_7225); class_7874 is its WrapperLookup, which the
// item codecs are handed.
package net.minecraft;

public interface class_7225 {
    interface class_7874 {
    }
}
