// Stand-in for Minecraft's ComponentType (class_9331): a named data component with the value that
// counts as unset.
package net.minecraft;

public record class_9331<T>(String id, T defaultValue) {
}
