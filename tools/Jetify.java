/*
 * Rewrites in place each .class file under the given folder whose bytes contain android/support/,
 * renaming referenced classes through ASM's ClassRemapper. main walks the tree, uses a raw byte
 * search to skip files before parsing, then writes back the remapped class. The remapper tries
 * table entries in insertion order and takes the first match. The printed count covers every file
 * rewritten.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * The build's jetifier: two served libraries (arouter-api 1.5.2, refresh-layout-kernel 2.0.5) were built
 * against the old Android support library, which the app replaces with AndroidX. This rewrites their
 * references to the AndroidX classes in a folder of class files, as Android's jetifier does.
 * usage: java -cp asm.jar:asm-commons.jar tools/Jetify.java CLASSES_DIR
 */
public class Jetify {

    /**
     * Order matters because map() stops at the first hit, so ViewPager must precede the broader
     * v4/view/ prefix. Keys ending in "/" are package prefixes; the rest are exact class names.
     */
    private static final Map<String, String> MAP = new LinkedHashMap<>();

    static {
        MAP.put("android/support/annotation/", "androidx/annotation/");
        MAP.put("android/support/v4/app/ActivityOptionsCompat", "androidx/core/app/ActivityOptionsCompat");
        MAP.put("android/support/v4/app/ActivityCompat", "androidx/core/app/ActivityCompat");
        MAP.put("android/support/v4/app/Fragment", "androidx/fragment/app/Fragment");
        MAP.put("android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat");
        MAP.put("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager");
        // Because ViewPager is listed earlier, android/support/v4/view/ViewPager goes to
        // androidx/viewpager/widget, while android/support/v4/view/ViewCompat falls through to
        // here and becomes androidx/core/view/ViewCompat.
        MAP.put("android/support/v4/view/", "androidx/core/view/");
        MAP.put("android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView");
        MAP.put("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView");
        MAP.put("android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout");
        MAP.put("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout");
    }

    private static final Remapper REMAPPER = new Remapper() {
        @Override
        public String map(String name) {
            for (Map.Entry<String, String> e : MAP.entrySet()) {
                String from = e.getKey();
                // Exact keys also cover nested classes: RecyclerView$Adapter keeps its "$Adapter"
                // suffix. The "$" test stops RecyclerViewAccessibilityDelegate from matching.
                if (from.endsWith("/") ? name.startsWith(from)
                        : name.equals(from) || name.startsWith(from + "$")) {
                    return e.getValue() + name.substring(from.length());
                }
            }
            // Names matching no entry, including other android/support/ classes, pass through
            // unchanged.
            return name;
        }
    };

    public static void main(String[] args) throws IOException {
        byte[] marker = "android/support/".getBytes(StandardCharsets.UTF_8);
        // A one-element array, since the lambda can only capture effectively final locals.
        int[] count = {0};
        try (Stream<Path> files = Files.walk(Path.of(args[0]))) {
            files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                try {
                    byte[] bytes = Files.readAllBytes(p);
                    if (indexOf(bytes, marker) < 0) {
                        return;
                    }
                    ClassReader reader = new ClassReader(bytes);
                    // Flags 0 means ASM recomputes neither frames nor max stack sizes.
                    ClassWriter writer = new ClassWriter(0);
                    reader.accept(new ClassRemapper(writer, REMAPPER), 0);
                    Files.write(p, writer.toByteArray());
                    count[0]++;
                } catch (IOException e) {
                    // forEach's lambda cannot throw checked exceptions, so the failure is wrapped
                    // with the path as its message, ending the walk.
                    throw new RuntimeException(p.toString(), e);
                }
            });
        }
        System.out.println("Jetify: " + count[0] + " classes now refer to AndroidX");
    }

    /**
     * Returns the first offset of pattern in data, or -1; data shorter than pattern gives -1 at
     * once. Searching "ab" in "xab" gives 1.
     */
    private static int indexOf(byte[] data, byte[] pattern) {
        outer:
        for (int i = 0; i + pattern.length <= data.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
