/*
 * Prepares Android resources, classes and test settings for a plain JVM build, as one fixed
 * sequence in main: copy the app sources, unpack each AAR and merge its jars into a class folder,
 * rewrite each runtime AAR's res folder against the framework's attribute list, run aapt once over
 * all resource roots, then derive library R classes, the test config and a keystore. base and
 * target are set at the top of main, and every other method reads them. On reruns, marker and
 * cache files let expensive steps be skipped. missingAndroidAttrs collects renamed attribute names
 * across all rewriteRes calls, including cached ones, so the generated values file declares each
 * of them.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The Android part of the Maven build (JDK only, run as a single-file program):
 * unpacks the AARs named in target/aars-runtime.txt (classes into target/classes) and
 * target/aars-test.txt (test-only ones into target/test-classes), rewrites their resources
 * for Debian's aapt v1 (API 29), packages them with the app's into target/resources.ap_,
 * writes the app's R and one R per library package, Robolectric's test_config.properties,
 * copies src/main/java less the excluded files to target/src, and makes the certificate of the
 * app servers' stand-in (stubs/example/server) that the test JVM trusts.
 *
 * Usage: java buildtools/AndroidBuild.java BASEDIR "EXCLUDES"
 */
public class AndroidBuild {
    /**
     * Runtime AARs whose manifest package equals APP get no library R, and the app's R.java path
     * is derived from this name.
     */
    static final String APP = "mobi.zentenix.horoscope";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static Path base, target;
    /**
     * Null until frameworkAttrs() first runs, then reused for every later AAR in the same run.
     */
    static Set<String> frameworkAttrs;
    /**
     * A TreeSet, so a name missing in several AARs is declared once and the generated XML comes
     * out sorted.
     */
    static final Set<String> missingAndroidAttrs = new TreeSet<>();

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        List<String> excludes = new ArrayList<>();
        if (args.length > 1) {
            // Splits on commas or whitespace, so "a/B.java, c/D.java" gives two entries, matched
            // against forward-slash paths relative to src/main/java.
            for (String s : args[1].split("[,\\s]+")) if (!s.isBlank()) excludes.add(s.trim());
        }
        copySources(excludes);

        List<Path> runtime = readList(target.resolve("aars-runtime.txt"));
        List<Path> test = readList(target.resolve("aars-test.txt"));
        // An AAR named in both lists is handled only as runtime, so its classes land in
        // target/classes and not also in test-classes.
        test.removeAll(runtime);
        Path classes = Files.createDirectories(target.resolve("classes"));
        Path testClasses = Files.createDirectories(target.resolve("test-classes"));
        Set<String> packages = new TreeSet<>();
        List<Path> resDirs = new ArrayList<>();
        for (Path aar : runtime) {
            Path dir = unpack(aar);
            copyClasses(dir, classes);
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // manifestPackage gives null when there is no manifest or no package attribute, and
            // such AARs get no R.
            if (pkg != null && !pkg.equals(APP)) packages.add(pkg);
            Path res = dir.resolve("res");
            // res folders holding no regular file at any depth are left out of the aapt call.
            if (Files.isDirectory(res) && hasFiles(res)) resDirs.add(rewriteRes(res, target.resolve("aar-res").resolve(dir.getFileName())));
        }
        for (Path aar : test) copyClasses(unpack(aar), testClasses);
        if (!missingAndroidAttrs.isEmpty()) {
            // android attributes that API 29 lacks, declared once as plain attributes.
            Path extra = target.resolve("aar-res/_build/values");
            Files.createDirectories(extra);
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (String a : missingAndroidAttrs)
                sb.append("  <attr name=\"android_").append(a).append("\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>\n");
            sb.append("</resources>\n");
            Files.writeString(extra.resolve("android_attrs.xml"), sb.toString());
            // The parent folder _build is passed because aapt takes -S roots that contain type
            // folders such as values.
            resDirs.add(extra.getParent());
        }
        aapt(resDirs);
        writeLibraryRs(packages);
        writeTestConfig(testClasses);
        makeServerKeystore();
    }

    /** A self-signed certificate for the host names in stubs/server/hosts, made once. */
    static void makeServerKeystore() throws Exception {
        Path store = target.resolve("server-keystore.p12");
        // Made only once; deleting the file regenerates it, for example after stubs/server/hosts
        // changes.
        if (Files.exists(store)) return;
        List<String> names = new ArrayList<>();
        for (String line : Files.readAllLines(base.resolve("stubs/server/hosts"))) {
            String[] parts = line.trim().split("\\s+");
            // The first field of each line is skipped; a line "X a b" adds dns:a and dns:b, and a
            // blank or one-field line adds nothing.
            for (int i = 1; i < parts.length; i++) names.add("dns:" + parts[i]);
        }
        // keytool comes from the running JDK's java.home rather than PATH; capture is true, so its
        // output is printed only if it fails.
        run(List.of(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "app-servers", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=app-servers.example", "-ext", "SAN=" + String.join(",", names),
                "-storetype", "PKCS12", "-keystore", store.toString(), "-storepass", "changeit"), true);
    }

    static List<Path> readList(Path f) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.exists(f)) return out;
        // The list file is joined with the platform path separator; a missing file yields an empty
        // list.
        for (String s : Files.readString(f).trim().split(File.pathSeparator))
            if (!s.isBlank()) out.add(Paths.get(s.trim()));
        return out;
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    static void copySources(List<String> excludes) throws IOException {
        Path src = base.resolve("src/main/java"), out = target.resolve("src");
        deleteTree(out);
        try (Stream<Path> s = Files.walk(src)) {
            // A for loop over the stream's iterator lets the IOException from copy propagate
            // directly.
            for (Path p : (Iterable<Path>) s::iterator) {
                if (!Files.isRegularFile(p)) continue;
                // Separators are normalized so exclude entries written with '/' also match on
                // Windows.
                String rel = src.relativize(p).toString().replace(File.separatorChar, '/');
                if (excludes.contains(rel)) continue;
                Path dst = out.resolve(rel);
                Files.createDirectories(dst.getParent());
                Files.copy(p, dst, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts every child path before its parent, so each directory is already
            // empty when deleted.
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }

    /** Unzips an AAR once into target/aar/NAME. */
    static Path unpack(Path aar) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = target.resolve("aar").resolve(name);
        Path done = dir.resolve(".unpacked");
        // The marker is written only after a complete unzip, so an interrupted unpack is wiped and
        // redone.
        if (Files.exists(done)) return dir;
        deleteTree(dir);
        unzip(Files.newInputStream(aar), dir, n -> true);
        Files.writeString(done, "");
        return dir;
    }

    static void unzip(InputStream in, Path dir, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream z = new ZipInputStream(in)) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory() || !keep.test(n)) continue;
                Path dst = dir.resolve(n).normalize();
                // Entries whose normalized path leaves dir, such as "../x", are skipped.
                if (!dst.startsWith(dir)) continue;
                Files.createDirectories(dst.getParent());
                // Files.copy reads only the current entry's bytes from the ZipInputStream.
                Files.copy(z, dst, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void copyClasses(Path aarDir, Path out) throws IOException {
        // One marker per destination, such as ".copied-classes"; the skip also needs out/.aars, so
        // if the class folder was wiped, every AAR is copied again.
        Path marker = aarDir.resolve(".copied-" + out.getFileName());
        if (Files.exists(marker) && Files.exists(out.resolve(".aars"))) {
            return;
        }
        List<Path> jars = new ArrayList<>();
        if (Files.exists(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
        Path libs = aarDir.resolve("libs");
        if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) {
            s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
        }
        for (Path jar : jars)
            unzip(Files.newInputStream(jar), out, n -> !n.equals("module-info.class")
                    && !n.startsWith("META-INF/versions/") && !n.matches("META-INF/.*\\.(SF|RSA|DSA|MF)"));
        Files.writeString(marker, "");
        Files.writeString(out.resolve(".aars"), "");
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // Takes the first package="..." anywhere in the manifest text.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    // ---- resource rewrite for aapt v1 (API 29) ----

    static Set<String> frameworkAttrs() throws Exception {
        if (frameworkAttrs != null) return frameworkAttrs;
        Path cache = target.resolve("framework-attrs.txt");
        if (!Files.exists(cache)) {
            // The framework's resource dump is scanned for android:attr/NAME; the on-disk cache
            // keeps later runs from calling aapt again.
            String dump = run(List.of("aapt", "dump", "resources", FRAMEWORK), true);
            Set<String> attrs = new TreeSet<>();
            Matcher m = Pattern.compile("android:attr/([A-Za-z0-9_]+)").matcher(dump);
            while (m.find()) attrs.add(m.group(1));
            Files.write(cache, attrs);
        }
        // Both paths re-read the cache, so a fresh dump and a cached run give the same set.
        frameworkAttrs = new HashSet<>(Files.readAllLines(cache));
        return frameworkAttrs;
    }

    static Path rewriteRes(Path res, Path out) throws Exception {
        // The marker sibling NAME.rewritten holds the attributes this output needed, one per line.
        Path done = out.resolveSibling(out.getFileName() + ".rewritten");
        if (Files.exists(done)) {
            // A cached rewrite still contributes its missing attributes, so android_attrs.xml
            // stays complete.
            for (String a : Files.readAllLines(done)) if (!a.isBlank()) missingAndroidAttrs.add(a);
            return out;
        }
        deleteTree(out);
        Set<String> fw = frameworkAttrs();
        Set<String> missingHere = new TreeSet<>();
        Map<String, String> macros = new HashMap<>();
        List<Path> folders;
        try (Stream<Path> s = Files.list(res)) {
            folders = s.filter(Files::isDirectory).sorted().collect(Collectors.toList());
        }
        // macros first, so their uses can be inlined
        for (Path f : folders) {
            if (!f.getFileName().toString().startsWith("values")) continue;
            for (Path x : listFiles(f)) {
                // Macros come from every values folder; in sorted order a later folder such as
                // values-v21 overwrites a name defined in values.
                Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(Files.readString(x));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
        for (Path f : folders) {
            String folder = f.getFileName().toString();
            Matcher v = Pattern.compile("-v(\\d+)$").matcher(folder);
            // values-v31 is skipped, while values-v29, layout-v21 and unqualified folders are
            // kept.
            if (v.find() && Integer.parseInt(v.group(1)) > 29) continue;
            boolean values = folder.startsWith("values");
            for (Path x : listFiles(f)) {
                Path dst = out.resolve(folder).resolve(x.getFileName());
                Files.createDirectories(dst.getParent());
                if (!x.toString().endsWith(".xml")) {
                    Files.copy(x, dst, StandardCopyOption.REPLACE_EXISTING);
                    continue;
                }
                String s = Files.readString(x);
                // A use is replaced only when followed by a quote or '<', so "@macro/m" followed
                // by a quote becomes the macro's text followed by that quote.
                for (Map.Entry<String, String> e : macros.entrySet())
                    s = s.replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"")
                         .replace("@macro/" + e.getKey() + "<", e.getValue() + "<");
                s = s.replaceAll("(?s)<macro name=\"[^\"]+\">[^<]*</macro>", "");
                if (values) {
                    // Both the self-closing and the empty-element id forms become plain id items.
                    s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    s = s.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                    s = s.replaceAll("(?s)<overlayable.*?</overlayable>", "");
                    s = s.replaceAll("(?s)<staging-public-group.*?</staging-public-group>", "");
                    // A percentage dimen such as 50% becomes a fraction item.
                    s = s.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>",
                            "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                    // declare-styleable children naming android attrs: no format; unknown ones renamed
                    s = replaceAll(s, Pattern.compile("<attr ([^>]*?)name=\"android:([A-Za-z0-9_]+)\"([^>]*?)(/?)>"), m -> {
                        String a = m.group(2);
                        // rest keeps the other attributes without format; for example,
                        // format="color" name="android:foo" with unknown foo becomes
                        // name="android_foo", and foo is recorded.
                        String rest = (" " + m.group(1) + m.group(3)).replaceAll("\\s*format=\"[^\"]*\"", "").replaceAll("\\s+$", "");
                        if (fw.contains(a)) return "<attr name=\"android:" + a + "\"" + rest + m.group(4) + ">";
                        missingHere.add(a);
                        return "<attr name=\"android_" + a + "\"" + rest + m.group(4) + ">";
                    });
                    // style items naming android attrs that API 29 lacks
                    s = replaceAll(s, Pattern.compile("(?s)<item name=\"android:([A-Za-z0-9_]+)\"[^>]*?(/>|>.*?</item>)"),
                            m -> fw.contains(m.group(1)) ? m.group() : "");
                } else {
                    // In layouts and other non-values XML, @id/ references become @+id/, so aapt
                    // creates each id if it is not declared.
                    s = s.replaceAll("=\"@id/", "=\"@+id/");
                    // Unknown android: attributes are removed together with their leading
                    // whitespace.
                    s = replaceAll(s, Pattern.compile("\\s+android:([A-Za-z0-9_]+)=\"[^\"]*\""),
                            m -> fw.contains(m.group(1)) ? m.group() : "");
                }
                // references to android attrs that API 29 lacks
                s = replaceAll(s, Pattern.compile("\\?android:(?:attr/)?([A-Za-z0-9_]+)"),
                        m -> fw.contains(m.group(1)) ? m.group() : "?attr/android_" + m.group(1));
                Files.writeString(dst, s);
            }
        }
        // Merged only after every folder is written, so a failed rewrite adds nothing.
        missingAndroidAttrs.addAll(missingHere);
        Files.createDirectories(out);
        // The marker is written last, so an interrupted rewrite is redone from scratch.
        Files.write(done, missingHere);
        return out;
    }

    static String replaceAll(String s, Pattern p, java.util.function.Function<Matcher, String> f) {
        Matcher m = p.matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(f.apply(m)));
        m.appendTail(sb);
        return sb.toString();
    }

    static List<Path> listFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
    }

    // ---- aapt and R ----

    static void aapt(List<Path> resDirs) throws Exception {
        Path gen = target.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m with -J writes R.java under package folders, and --auto-add-overlay lets later -S
        // roots add resources the earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK, "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (Path r : resDirs) {
            cmd.add("-S");
            cmd.add(r.toString());
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        // Not captured, so aapt output is echoed, truncated to 4000 characters.
        run(cmd, false);
        Path r = gen.resolve(APP.replace('.', '/')).resolve("R.java");
        // library R classes extend the app's inner classes, so those must not be final
        Files.writeString(r, Files.readString(r).replace("public static final class", "public static class"));
    }

    static void writeLibraryRs(Set<String> packages) throws IOException {
        Path gen = target.resolve("generated-sources/r");
        String appR = Files.readString(gen.resolve(APP.replace('.', '/')).resolve("R.java"));
        List<String> kinds = new ArrayList<>();
        // Relies on the rewrite above; "public static class string {" yields the kind string, and
        // only lower-case and underscore names are matched.
        Matcher m = Pattern.compile("public static class ([a-z_]+) \\{").matcher(appR);
        while (m.find()) kinds.add(m.group(1));
        for (String pkg : packages) {
            StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (String k : kinds)
                sb.append("    public static final class ").append(k).append(" extends ")
                  .append(APP).append(".R.").append(k).append(" {}\n");
            sb.append("}\n");
            Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, sb.toString());
        }
    }

    static void writeTestConfig(Path testClasses) throws IOException {
        // The three keys point the test runner at the manifest, the packaged resources and the app
        // package.
        Path f = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(f.getParent());
        Files.writeString(f, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + APP + "\n");
    }

    static String run(List<String> cmd, boolean capture) throws Exception {
        // stderr is merged, and all output is read before waitFor, so a full pipe cannot stall the
        // child.
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        Process p = pb.start();
        byte[] out = p.getInputStream().readAllBytes();
        int rc = p.waitFor();
        String s = new String(out, StandardCharsets.UTF_8);
        if (rc != 0) {
            System.err.println(s);
            throw new IllegalStateException(cmd.get(0) + " failed with exit code " + rc);
        }
        if (!capture && !s.isBlank()) System.out.println(s.length() > 4000 ? s.substring(0, 4000) + "..." : s);
        return s;
    }
}
