/*
 * Rewrites support-library class names to their AndroidX names inside .class files, in place. main
 * walks each package directory under the classes root and skips any file whose bytes never mention
 * the support prefix. It passes the remaining files through an ASM ClassRemapper whose map swaps
 * only the longest PREFIXES key a name starts with.
 */
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The build's jetifier: SmartRefreshLayout's AARs are built against the old support library; as
 * Android's build does with jetifier on, their classes' support-library names are rewritten to the
 * AndroidX names on the class path. Usage: Jetify <classes dir> <package dir to rewrite>...
 */
public class Jetify {
    /**
     * Keys nest inside one another, so lookup must take the longest match:
     * android/support/v4/view/ViewPager$OnPageChangeListener matches both the v4/view/ key and the
     * ViewPager key, and the longer key turns it into
     * androidx/viewpager/widget/ViewPager$OnPageChangeListener.
     */
    static final Map<String, String> PREFIXES = Map.of(
            "android/support/annotation/", "androidx/annotation/",
            "android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager",
            "android/support/v4/view/", "androidx/core/view/",
            "android/support/v4/widget/", "androidx/core/widget/",
            "android/support/v4/content/", "androidx/core/content/",
            "android/support/v4/app/", "androidx/fragment/app/",
            "android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView",
            "android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout",
            "android/support/design/widget/", "com/google/android/material/appbar/");

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                String best = null;
                for (String p : PREFIXES.keySet()) {
                    // Map.of gives no iteration order, so keeping the longest match rather than
                    // the first gives the same result whatever order the keys arrive in.
                    if (name.startsWith(p) && (best == null || p.length() > best.length())) best = p;
                }
                // A name that matches no key, such as java/lang/Object, comes back unchanged.
                return best == null ? name : PREFIXES.get(best) + name.substring(best.length());
            }
        };
        Path root = Path.of(args[0]);
        for (int i = 1; i < args.length; i++) {
            Path dir = root.resolve(args[i]);
            // A package argument that is not a directory under the root is skipped without error.
            if (!Files.isDirectory(dir)) continue;
            try (Stream<Path> files = Files.walk(dir)) {
                // Casting the stream's iterator method to Iterable allows a plain for loop, so the
                // IOException from reading and writing can propagate out of main.
                for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                    byte[] in = Files.readAllBytes(f);
                    // ISO-8859-1 maps each byte to exactly one char, so this is a raw byte search;
                    // ASCII names sit in the constant pool as these same bytes.
                    if (!new String(in, "ISO-8859-1").contains("android/support/")) continue;
                    // With flags 0, ASM recomputes neither max stack nor frames, so the existing
                    // ones pass through remapped and no class hierarchy has to be loaded.
                    ClassWriter out = new ClassWriter(0);
                    new ClassReader(in).accept(new ClassRemapper(out, remapper), 0);
                    Files.write(f, out.toByteArray());
                }
            }
        }
    }
}
