/*
 * Runs the Android resource steps in a fixed order, with every path read from the opt map that
 * main fills first. The AARs are unzipped, their jars are copied onto the class path, their assets
 * are merged, then aapt2 compiles and links once and the test properties are written last. The
 * work directory keeps state between runs: exploded AARs marked with .done, per-AAR compiled
 * resource zips, and copied-classes.txt, which lists the class files to delete before the next
 * copy. Each external tool call goes through run, which stops the JVM on failure, so later steps
 * only run after earlier ones succeed.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by Maven (exec-maven-plugin, single-file source launch): makes the AARs usable on a plain
 * Java class path and links the app's resources for Robolectric.
 * 1. unzips every AAR that copy-dependencies put in aar-deps/{compile,runtime,test}
 * 2. copies their classes (classes.jar, libs/*.jar) into target/classes, test-scope ones into target/test-classes
 * 3. one aapt2 link of src/main/res plus every AAR's res: R classes for the app and each library package,
 *    and the resource apk
 * 4. writes com/android/tools/test_config.properties, which Robolectric reads to find the apk and manifest.
 */
public class AndroidPrep {
    /**
     * Filled by main from arguments shaped like --key=value: the first two characters are dropped
     * and the text is split at the first '='. So "--aar-dir=x/y" gives the key "aar-dir" and the
     * value "x/y", and a repeated key keeps its last value.
     */
    static Map<String, String> opt = new HashMap<>();

    public static void main(String[] args) throws Exception {
        for (String a : args) {
            // An argument without '=' gives -1 here, and the substring call then throws.
            int i = a.indexOf('=');
            opt.put(a.substring(2, i), a.substring(i + 1));
        }
        // Every option read here is required, because Paths.get throws on the null that a missing
        // key returns.
        Path aarDir = Paths.get(opt.get("aar-dir")), work = Paths.get(opt.get("work"));
        Path gen = Paths.get(opt.get("gen")), classes = Paths.get(opt.get("classes"));
        Path testClasses = Paths.get(opt.get("test-classes")), manifest = Paths.get(opt.get("manifest"));
        Path res = Paths.get(opt.get("res")), assets = Paths.get(opt.get("assets"));
        Files.createDirectories(work);

        // classes copied last time are deleted first, so no stale library class stays after a version change
        Path copiedList = work.resolve("copied-classes.txt");
        // deleteIfExists tolerates paths that are already gone. Only the listed files are removed;
        // the directories created for them stay.
        if (Files.exists(copiedList)) {
            for (String f : Files.readAllLines(copiedList)) Files.deleteIfExists(Paths.get(f));
        }
        List<String> copied = new ArrayList<>();
        List<Path> libRes = new ArrayList<>();
        // A TreeSet removes duplicate packages and keeps them sorted, so the --extra-packages
        // argument is the same from run to run.
        Set<String> packages = new TreeSet<>();
        Path exploded = work.resolve("aar");
        Path mergedAssets = work.resolve("assets");
        // The merged assets are rebuilt from empty on every run. Later copies replace same-named
        // files, so the last writer wins: scopes in this order, AARs by sorted name, and the app's
        // own assets last.
        deleteTree(mergedAssets);
        Files.createDirectories(mergedAssets);
        // Test-scope AARs are handled last, so a class they share with an earlier scope ends up in
        // both class directories.
        for (String scope : new String[] {"compile", "provided", "runtime", "test"}) {
            Path dir = aarDir.resolve(scope);
            if (!Files.isDirectory(dir)) continue;
            List<Path> aars = new ArrayList<>();
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.aar")) { ds.forEach(aars::add); }
            // The directory stream gives no fixed order, and sorting makes overwrite order and -R
            // order the same on every run.
            Collections.sort(aars);
            for (Path aar : aars) {
                // The AAR file name without .aar, for example foo-1.0 from foo-1.0.aar, is the
                // cache key for both the exploded folder and the compiled zip.
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path out = exploded.resolve(name);
                // .done is created only after unzip returns, so an interrupted unzip leaves no
                // marker and the folder is wiped and unpacked again next time.
                if (!Files.exists(out.resolve(".done"))) {
                    deleteTree(out);
                    unzip(aar, out);
                    Files.createFile(out.resolve(".done"));
                }
                Path target = scope.equals("test") ? testClasses : classes;
                List<Path> jars = new ArrayList<>();
                if (Files.exists(out.resolve("classes.jar"))) jars.add(out.resolve("classes.jar"));
                if (Files.isDirectory(out.resolve("libs"))) {
                    try (DirectoryStream<Path> ds = Files.newDirectoryStream(out.resolve("libs"), "*.jar")) { ds.forEach(jars::add); }
                }
                // Every written path is recorded, including one that a later AAR overwrites, so
                // the next run deletes everything this run wrote.
                for (Path jar : jars) copied.addAll(copyClasses(jar, target));
                Path r = out.resolve("res");
                // The AAR folder is stored, not its res folder, because its name later names the
                // compiled zip.
                if (Files.isDirectory(r) && hasFiles(r)) libRes.add(out);
                Path rtxt = out.resolve("R.txt");
                // Only AARs with a non-empty R.txt get a generated R class. A manifest without a
                // package attribute makes manifestPackage throw and aborts the build.
                if (Files.exists(rtxt) && Files.size(rtxt) > 0) packages.add(manifestPackage(out.resolve("AndroidManifest.xml")));
                if (Files.isDirectory(out.resolve("assets"))) copyTree(out.resolve("assets"), mergedAssets);
            }
        }
        // The list is written only after every AAR has been copied.
        Files.write(copiedList, copied);
        // The app's assets are copied after all library assets, so they win over any library asset
        // with the same name.
        if (Files.isDirectory(assets)) copyTree(assets, mergedAssets);

        // aapt2: compile each library's res once (cached by AAR name), the app's res every time
        Path compiled = work.resolve("compiled");
        Files.createDirectories(compiled);
        // -I is the framework jar option, --java is where the R sources go, and --auto-add-overlay
        // lets overlay resources add names that are not yet defined.
        List<String> link = new ArrayList<>(List.of("aapt2", "link", "-o", work.resolve("resources.ap_").toString(),
                "-I", opt.get("framework"), "--manifest", manifest.toString(), "--auto-add-overlay",
                "--java", gen.toString(), "-A", mergedAssets.toString()));
        // the app's own library packages that use resources through their own R (as a library module would)
        if (opt.containsKey("r-packages")) packages.addAll(List.of(opt.get("r-packages").split(":")));
        // Packages are joined with ':' for aapt2, so {a.b, c.d} becomes "a.b:c.d".
        if (!packages.isEmpty()) { link.add("--extra-packages"); link.add(String.join(":", packages)); }
        for (Path lib : libRes) {
            Path zip = compiled.resolve(lib.getFileName() + ".zip");
            // An existing zip is reused without checking it against the AAR, since it is keyed
            // only by the AAR folder name.
            if (!Files.exists(zip)) run("aapt2", "compile", "--dir", lib.resolve("res").toString(), "-o", zip.toString());
            link.add("-R");
            link.add(zip.toString());
        }
        if (Files.isDirectory(res) && hasFiles(res)) {
            Path zip = compiled.resolve("app.zip");
            // The app's zip is removed and compiled again on every run, so resource edits always
            // reach the link.
            Files.deleteIfExists(zip);
            run("aapt2", "compile", "--dir", res.toString(), "-o", zip.toString());
            link.add("-R");
            link.add(zip.toString());
        }
        // gen is emptied before the link so that R sources of packages that are gone do not stay
        // behind.
        deleteTree(gen);
        Files.createDirectories(gen);
        // run exits the process if the link fails, so the properties below are written only after
        // a successful link.
        run(link.toArray(new String[0]));

        // Written under test-classes so that it is on the test class path as the resource
        // com/android/tools/test_config.properties.
        Path props = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(props.getParent());
        // Paths are made absolute so they resolve whatever the reader's working directory is.
        Files.write(props, List.of(
                "android_merged_manifest=" + manifest.toAbsolutePath(),
                "android_resource_apk=" + work.resolve("resources.ap_").toAbsolutePath(),
                "android_custom_package=" + manifestPackage(manifest)));
    }

    /**
     * Returns the value of the first package="..." found anywhere in the file text, with spaces
     * allowed around '='; for example package = "com.x" gives com.x. It throws IOException when
     * nothing matches.
     */
    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IOException("no package in " + manifest);
        return m.group(1);
    }

    /**
     * Extracts a jar's entries under target, skipping directories, anything under META-INF/ and a
     * top-level module-info.class. Existing files are replaced, and the written paths are returned
     * for copied-classes.txt.
     */
    static List<String> copyClasses(Path jar, Path target) throws IOException {
        List<String> out = new ArrayList<>();
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory() || n.startsWith("META-INF/") || n.equals("module-info.class")) continue;
                Path p = target.resolve(n);
                Files.createDirectories(p.getParent());
                // Copying from the ZipInputStream reads only the current entry's bytes.
                Files.copy(zin, p, StandardCopyOption.REPLACE_EXISTING);
                out.add(p.toString());
            }
        }
        return out;
    }

    static void unzip(Path zip, Path out) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                // After normalize, an entry name whose ".." parts lead outside out fails the
                // startsWith check and is skipped without error.
                Path p = out.resolve(e.getName()).normalize();
                if (!p.startsWith(out)) continue;
                if (e.isDirectory()) { Files.createDirectories(p); continue; }
                Files.createDirectories(p.getParent());
                Files.copy(zin, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * True when a regular file exists at any depth; a tree that holds only empty directories
     * counts as empty.
     */
    static boolean hasFiles(Path dir) throws IOException {
        try (var s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    /**
     * Files.walk visits each directory before its contents, so a target directory is always
     * created before files are copied into it. The relative path is passed as a string so that
     * from and to need not share a file system.
     */
    static void copyTree(Path from, Path to) throws IOException {
        try (var s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t);
                else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * A missing directory is a no-op. Reversing the walk order puts children before their parents,
     * so every directory is already empty when it is deleted.
     */
    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (var s = Files.walk(dir)) {
            List<Path> all = new ArrayList<>();
            s.forEach(all::add);
            Collections.reverse(all);
            for (Path p : all) Files.delete(p);
        }
    }

    /**
     * The child's output goes straight to the build log. A non-zero exit prints the command and
     * ends the JVM with status 1, so callers never see a failed return.
     */
    static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            System.err.println("failed: " + String.join(" ", cmd));
            System.exit(1);
        }
    }
}
