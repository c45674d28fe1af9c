/*
 * Streams each entry of the input jar into the output jar. Class files are parsed and written back
 * with each internal name under the prefix renamed, and all other entries are copied byte for byte
 * under the same name.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Copies the jar args[0] to args[1] with org/jetbrains/kotlin/com/intellij/ turned back into
 * com/intellij/: kotlin-android-extensions is built for the shaded (embeddable) compiler, while
 * kotlin-maven-plugin runs the plain one.
 */
public class Relocate {
    public static void main(String[] args) throws IOException {
        Remapper unshade = new Remapper() {
            @Override
            public String map(String name) {
                // Dropping the 21 characters of "org/jetbrains/kotlin/" turns
                // org/jetbrains/kotlin/com/intellij/psi/PsiElement into
                // com/intellij/psi/PsiElement; other names stay as they are.
                return name.startsWith("org/jetbrains/kotlin/com/intellij/") ? name.substring(21) : name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (entry.getName().endsWith(".class")) {
                    // With flags 0, ASM computes no frames or max stack sizes; renaming leaves the
                    // existing ones valid, and they are copied through.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(writer, unshade), 0);
                    data = writer.toByteArray();
                }
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(data);
            }
        }
    }
}
