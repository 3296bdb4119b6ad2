import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Build helper run by Maven (exec-maven-plugin, java source-file mode, no compile step).
 * For every AAR on the test class path (in parallel, results assembled in class-path order):
 *   - classes.jar (+ libs/*.jar) unpacked into target/classes (compile scope) or target/test-classes (test only);
 *     only files whose bytes changed are written,
 *   - res/ copied to target/aar/NAME/res, rewritten so Debian's aapt 1 (API 29 framework) accepts it,
 * then: jetifies AARs that still name android.support.* types nobody provides (Jetifier's own type map),
 * copies + rewrites the app's res the same way (navigation graphs become xml resources), merges the library
 * manifests into target/AndroidManifest.xml, runs aapt once over the app's res + all library res, writes R.java
 * for the app (aapt -J, plus R.navigation) and one R.java per library package (from the AAR's R.txt, values from
 * the app's R.txt), the resource apk target/app.ap_, and com/android/tools/test_config.properties for Robolectric.
 *
 * args: basedir compileAarList testAarList frameworkApk appPackage
 * system properties: aapt, jetifier (jetifier-core jar), aarprep.verbose, aarprep.providers
 */
public class AarPrep {
  static Set<String> known = new HashSet<>();      // "type/name" of public framework (API 29) resources
  static Map<String, String> compatAttrs = Collections.synchronizedSortedMap(new TreeMap<>()); // android_X placeholder attrs for unknown android:X in styleables
  static List<String> warnings = Collections.synchronizedList(new ArrayList<>());
  static List<String> stale = new ArrayList<>();             // R.txt symbols of other (older) dependency versions
  static Set<String> navigationNames = Collections.synchronizedSortedSet(new TreeSet<>());      // navigation graphs compiled as xml (aapt 1 has no such type)
  static List<String> jetified = new ArrayList<>();          // AARs rewritten from android.support to androidx
  static String manifestSummary = "";

  public static void main(String[] a) throws Exception {
    Path base = Paths.get(a[0]).toAbsolutePath(), target = base.resolve("target");
    List<Path> compileAars = readList(Paths.get(a[1])), allAars = readList(Paths.get(a[2]));
    String fw = a[3], appPkg = a[4];
    String aapt = System.getProperty("aapt", "aapt");
    long t0 = System.currentTimeMillis();
    Files.createDirectories(target.resolve("tmp")); // java.io.tmpdir of the tests (Robolectric unpacks fonts/ICU there)

    // up-to-date check: AAR lists, app res/manifest/assets and this tool unchanged since the last run
    StringBuilder fp = new StringBuilder(Files.readString(Paths.get(a[1])) + Files.readString(Paths.get(a[2])) + fw + appPkg
        + System.getProperty("aarprep.rAliases")
        + System.getProperty("aarprep.providers") + System.getProperty("jetifier"));
    for (String in : List.of("src/main/res", "src/main/assets", "src/main/AndroidManifest.xml", "tools/AarPrep.java")) {
      Path p = base.resolve(in);
      if (!Files.exists(p)) continue;
      try (Stream<Path> s = Files.walk(p)) {
        s.filter(Files::isRegularFile).sorted().forEach(f -> fp.append(f).append(f.toFile().lastModified()).append(f.toFile().length()));
      }
    }
    Path stamp = target.resolve("aarprep.stamp"), tcProps = target.resolve("test-classes/com/android/tools/test_config.properties");
    String fingerprint = Integer.toHexString(fp.toString().hashCode()) + fp.length();
    if (Files.exists(stamp) && Files.readString(stamp).equals(fingerprint) && Files.exists(tcProps)
        && Files.exists(target.resolve("app.ap_")) && Files.isDirectory(target.resolve("classes/androidx"))) {
      return; // nothing to do
    }

    if (!Files.exists(Paths.get(fw))) throw new IOException(fw + " missing: apt-get install aapt android-framework-res");
    for (String l : run(List.of(aapt, "dump", "resources", fw)).split("\n")) {
      Matcher m = Pattern.compile("spec resource 0x\\w+ android:(\\w+)/(\\S+): flags=0x4").matcher(l);
      if (m.find()) known.add(m.group(1) + "/" + m.group(2));
    }
    Path aarDir = target.resolve("aar"), gen = target.resolve("generated-sources/r");
    deleteTree(aarDir); deleteTree(gen);
    List<String> resDirs = new ArrayList<>();
    Map<String, Set<String>> libSymbols = new TreeMap<>(); // package -> R.txt lines
    StringBuilder testActivities = new StringBuilder();     // <activity> of test-only AARs (e.g. ui-test-manifest)
    List<String> libManifests = new ArrayList<>();          // manifests of compile-scope AARs, merged below
    List<Object[]> supportUsers = new ArrayList<>();        // AARs whose classes name android.support.* types
    Path assets = target.resolve("merged-assets"); deleteTree(assets); Files.createDirectories(assets);
    copyTree(base.resolve("src/main/assets"), assets);
    // names first (deterministic), then every AAR in parallel (unpacking ~20k class files is I/O bound);
    // the results are assembled in class-path order, which is also the res overlay order
    List<String> names = new ArrayList<>();
    Set<String> usedNames = new HashSet<>();
    for (Path aar : allAars) {
      String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
      // same file name from two groups (e.g. androidx.test:core-1.7.0 vs some other core-1.7.0): prefix the group
      if (!usedNames.add(name)) { name = aar.getParent().getParent().getParent().getFileName() + "-" + name; usedNames.add(name); }
      names.add(name);
    }
    ExecutorService pool = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
    List<Future<AarResult>> results = new ArrayList<>();
    for (int i = 0; i < allAars.size(); i++) {
      Path aar = allAars.get(i), out = aarDir.resolve(names.get(i));
      boolean compile = compileAars.contains(aar);
      results.add(pool.submit(() -> unpack(aar, out, target.resolve(compile ? "classes" : "test-classes"), compile)));
    }
    pool.shutdown();
    for (int i = 0; i < allAars.size(); i++) {
      AarResult r;
      try { r = results.get(i).get(); } catch (ExecutionException e) { throw new IOException(allAars.get(i) + ": " + e.getCause(), e.getCause()); }
      if (r.pkg() != null && !r.pkg().equals(appPkg) && !r.rtxt().isEmpty())
        libSymbols.computeIfAbsent(r.pkg(), k -> new LinkedHashSet<>()).addAll(r.rtxt());
      if (r.manifest() != null && r.compile()) libManifests.add(r.manifest());
      if (r.manifest() != null && !r.compile()) {
        Matcher act = Pattern.compile("<activity\\b[^>]*/>|<activity\\b[^>]*>.*?</activity>", Pattern.DOTALL).matcher(r.manifest().replaceAll("(?s)<!--.*?-->", ""));
        while (act.find()) testActivities.append("\n        ").append(act.group().replace("android:name=\".", "android:name=\"" + r.pkg() + "."));
      }
      if (r.hasRes()) resDirs.add(aarDir.resolve(names.get(i)).resolve("res").toString());
      if (!r.supportClasses().isEmpty()) supportUsers.add(new Object[] {names.get(i), r.supportRefs(), r.supportClasses(), aarDir.resolve(names.get(i)).resolve("res")});
      if (r.hasAssets()) { // first AAR on the class path wins, like AGP's merge
        try (ZipFile z = new ZipFile(allAars.get(i).toFile())) {
          for (ZipEntry e : Collections.list(z.entries())) {
            if (e.isDirectory() || !e.getName().startsWith("assets/")) continue;
            Path p = assets.resolve(e.getName().substring(7)); Files.createDirectories(p.getParent());
            if (!Files.exists(p)) Files.copy(z.getInputStream(e), p);
          }
        }
      }
    }
    phase("unpack", t0);
    jetify(target, supportUsers);
    // the app's own res: a copy, rewritten like library res (aapt2-only syntax, navigation graphs, API>29 attrs)
    Path appRes = aarDir.resolve("_app/res");
    if (Files.isDirectory(base.resolve("src/main/res"))) { copyTree(base.resolve("src/main/res"), appRes); fixRes(appRes); }
    // placeholder attrs keep R.styleable.X_android_Y fields (used by library code) for android attrs newer than API 29
    Path compat = aarDir.resolve("_compat/res/values"); Files.createDirectories(compat);
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    compatAttrs.forEach((n, f) -> sb.append("  <attr name=\"android_").append(n).append('"').append(f).append("/>\n"));
    Files.writeString(compat.resolve("aarprep_compat_attrs.xml"), sb.append("</resources>\n"));
    resDirs.add(aarDir.resolve("_compat/res").toString());

    // "merged" manifest: the app's, plus (1) from compile-scope AARs: <uses-permission>, <application> <meta-data>
    // (e.g. com.google.android.gms.version), <activity>, <service> (e.g. Firebase's ComponentDiscoveryService with
    // the component registrars of every Firebase AAR, merged into one), <receiver>; <provider>s only with
    // -Daarprep.providers=true, because Robolectric instantiates providers at application start (androidx.startup
    // initializers: WorkManager, ProcessLifecycleOwner, EmojiCompat, ProfileInstaller; FirebaseInitProvider, ...);
    // (2) the activities of test-only AARs (ComponentActivity for createComposeRule(), androidx.test's activities).
    Path manifest = target.resolve("AndroidManifest.xml");
    String appManifest = Files.readString(base.resolve("src/main/AndroidManifest.xml"));
    Matcher idM = Pattern.compile("package=\"([^\"]+)\"").matcher(appManifest); // the application id (R may live elsewhere)
    String[] merged = mergeManifests(appManifest, idM.find() ? idM.group(1) : appPkg, libManifests, Boolean.getBoolean("aarprep.providers"));
    Files.writeString(manifest, appManifest
        .replaceFirst("(\\s*)<application\\b", Matcher.quoteReplacement(merged[0]) + "$1<application")
        .replaceFirst("</application>", Matcher.quoteReplacement(merged[1] + testActivities + "\n    </application>")));

    // one aapt run: app res first (wins on overlay), then libraries
    Files.createDirectories(gen);
    Path rtxtDir = target.resolve("aapt"); Files.createDirectories(rtxtDir);
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(), "-I", fw, "-J", gen.toString(), "--custom-package", appPkg,
        "--output-text-symbols", rtxtDir.toString(), "-F", target.resolve("app.ap_").toString()));
    if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));
    for (String r : resDirs) cmd.addAll(List.of("-S", r));
    try (Stream<Path> l = Files.list(assets)) { if (l.findAny().isPresent()) cmd.addAll(List.of("-A", assets.toString())); }
    phase("before aapt", t0);
    run(cmd);
    phase("aapt", t0);

    // library R classes: only the symbols each AAR declares in its R.txt, with the app's final values
    Map<String, String> values = new HashMap<>();
    for (String l : Files.readAllLines(rtxtDir.resolve("R.txt"))) {
      String[] p = l.split(" ", 4); values.put(p[1] + " " + p[2], l);
    }
    StringBuilder nav = new StringBuilder();
    for (String n : navigationNames) {
      String v = values.get("xml " + n);
      if (v == null) continue;
      values.put("navigation " + n, v.replaceFirst(" xml ", " navigation "));
      nav.append("        public static final int ").append(n).append("=").append(v.split(" ", 4)[3]).append(";\n");
    }
    if (nav.length() > 0) { // R.navigation.X == R.xml.X (same resource, compiled as xml)
      Path appR = gen.resolve(appPkg.replace('.', '/')).resolve("R.java");
      String r = Files.readString(appR);
      int end = r.lastIndexOf('}');
      Files.writeString(appR, r.substring(0, end) + "    public static final class navigation {\n" + nav + "    }\n}\n");
    }
    for (var e : libSymbols.entrySet()) writeLibR(gen, e.getKey(), e.getValue(), values);
    // the app's R under the other names its code imports it by (-Daarprep.rAliases=pkg.R,pkg2.R_2,...)
    String appR = Files.readString(gen.resolve(appPkg.replace('.', '/')).resolve("R.java"));
    for (String alias : System.getProperty("aarprep.rAliases", "").split(",")) {
      if (alias.isBlank()) continue;
      int dot = alias.lastIndexOf('.');
      String pkg = alias.substring(0, dot), cls = alias.substring(dot + 1);
      Path f = gen.resolve(pkg.replace('.', '/')).resolve(cls + ".java");
      Files.createDirectories(f.getParent());
      Files.writeString(f, appR.replaceFirst("package [\\w.]+;", "package " + pkg + ";")
          .replaceFirst("public final class R \\{", "public final class " + cls + " {"));
    }

    Path tc = tcProps;
    Files.createDirectories(tc.getParent());
    Files.writeString(tc, "android_merged_manifest=" + manifest + "\n"
        + "android_resource_apk=" + target.resolve("app.ap_") + "\n"
        + "android_merged_assets=" + assets + "\n"
        + "android_custom_package=" + appPkg + "\n");
    Files.writeString(stamp, fingerprint);
    boolean verbose = Boolean.getBoolean("aarprep.verbose");
    warnings.forEach(w -> System.out.println("[aarprep] WARNING " + w));
    if (verbose) stale.forEach(w -> System.out.println("[aarprep] skipped " + w));
    System.out.printf("[aarprep] %d AARs, %d res dirs, %d library R classes, placeholder attrs %s, %d stale R.txt symbols skipped, "
        + "navigation graphs as xml %s, jetified %s, manifest: %s, %d ms%n",
        allAars.size(), resDirs.size(), libSymbols.size(), compatAttrs.keySet(), stale.size(), navigationNames, jetified,
        manifestSummary, System.currentTimeMillis() - t0);
  }

  record AarResult(String pkg, List<String> rtxt, String manifest, boolean compile, Set<String> supportRefs,
                   List<Path> supportClasses, boolean hasRes, boolean hasAssets) {}

  /** One AAR: classes (+ libs/*.jar) into classesDir, res/ into out/res (then rewritten for aapt 1). Thread-safe. */
  static AarResult unpack(Path aar, Path out, Path classesDir, boolean compile) throws IOException {
    String pkg = null, manifest = null; List<String> rtxt = List.of(); boolean assets = false;
    Set<String> supportRefs = new TreeSet<>(); List<Path> supportClasses = new ArrayList<>();
    try (ZipFile z = new ZipFile(aar.toFile())) {
      for (ZipEntry e : Collections.list(z.entries())) {
        String n = e.getName();
        if (e.isDirectory()) continue;
        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
          supportClasses.addAll(unjar(z.getInputStream(e), classesDir, supportRefs));
        } else if (n.startsWith("res/")) {
          Path p = out.resolve(n); Files.createDirectories(p.getParent());
          Files.copy(z.getInputStream(e), p, StandardCopyOption.REPLACE_EXISTING);
        } else if (n.startsWith("assets/")) {
          assets = true;
        } else if (n.equals("AndroidManifest.xml")) {
          manifest = new String(z.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
          Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
          if (m.find()) pkg = m.group(1);
        } else if (n.equals("R.txt")) {
          rtxt = new String(z.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8).lines().filter(x -> !x.isBlank()).collect(Collectors.toList());
        }
      }
    }
    boolean hasRes = Files.isDirectory(out.resolve("res"));
    if (hasRes) fixRes(out.resolve("res"));
    return new AarResult(pkg, rtxt, manifest, compile, supportRefs, supportClasses, hasRes, assets);
  }

  /** Rewrite library resources that aapt 1 + API-29 framework-res cannot compile. */
  static void fixRes(Path res) throws IOException {
    // aapt 1 has no 'navigation' resource type ("invalid resource directory name"): compile graphs as 'xml'.
    // NavInflater only needs an XML resource id; R.navigation.X is generated with the value of R.xml.X.
    List<Path> navDirs;
    try (Stream<Path> s = Files.list(res)) {
      navDirs = s.filter(d -> d.getFileName().toString().matches("navigation(-.+)?")).collect(Collectors.toList());
    }
    for (Path d : navDirs) {
      Path to = res.resolve(d.getFileName().toString().replaceFirst("^navigation", "xml"));
      Files.createDirectories(to);
      try (Stream<Path> s = Files.list(d)) {
        for (Path f : s.collect(Collectors.toList())) {
          String n = f.getFileName().toString();
          if (Files.exists(to.resolve(n))) throw new IOException(f + " collides with " + to.resolve(n) + " (navigation is compiled as xml)");
          Files.move(f, to.resolve(n));
          navigationNames.add(n.replaceFirst("\\.xml$", ""));
        }
      }
      Files.delete(d);
    }
    List<Path> xmls;
    try (Stream<Path> s = Files.walk(res)) { xmls = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
    Map<String, String> macros = new HashMap<>();
    Pattern macroP = Pattern.compile("\\s*<macro name=\"([^\"]+)\">(.*?)</macro>", Pattern.DOTALL);
    for (Path p : xmls) {
      if (!p.getParent().getFileName().toString().startsWith("values")) continue;
      String t = Files.readString(p);
      Matcher m = macroP.matcher(t);
      boolean found = false;
      while (m.find()) { macros.put(m.group(1), m.group(2).trim()); found = true; }
      if (found) Files.writeString(p, macroP.matcher(t).replaceAll(""));
    }
    for (Path p : xmls) {
      String t = Files.readString(p), o = t;
      for (int i = 0; i < 5 && t.contains("@macro/"); i++) {           // aapt2 <macro>: inline the value
        t = replace(t, Pattern.compile("@macro/([\\w.]+)"), m -> macros.getOrDefault(m.group(1), m.group()));
      }
      t = t.replace("@navigation/", "@xml/").replace("<public type=\"navigation\"", "<public type=\"xml\"");
      // aapt2 shorthand <id name="x"/> -> <item type="id" name="x"/>
      t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
           .replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
      // aapt 1 only accepts fractions in <item type="dimen">, not in <dimen>
      t = t.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
      // <attr name="android:x" format=".."/> in a styleable: aapt 1 treats the format as a redefinition
      t = replace(t, Pattern.compile("<attr\\s+(?:format=\"([^\"]*)\"\\s+)?name=\"android:(\\w+)\"(?:\\s+format=\"([^\"]*)\")?\\s*/>"), m -> {
        String n = m.group(2), f = m.group(1) != null ? m.group(1) : m.group(3);
        if (known.contains("attr/" + n)) return "<attr name=\"android:" + n + "\"/>";
        compatAttrs.put(n, f != null ? " format=\"" + f + "\"" : "");
        return "<attr name=\"android_" + n + "\"/>";
      });
      // style items / xml attributes naming android attrs newer than API 29: dropped
      t = replace(t, Pattern.compile("\\s*<item name=\"android:(\\w+)\"\\s*(?:/>|>[^<]*</item>)"),
          m -> known.contains("attr/" + m.group(1)) ? m.group() : "");
      t = replace(t, Pattern.compile("\\s+android:(\\w+)\\s*=\\s*\"[^\"]*\""),
          m -> known.contains("attr/" + m.group(1)) ? m.group() : "");
      // references to framework resources newer than API 29 (e.g. @android:color/system_accent1_600)
      t = replace(t, Pattern.compile("([@?])android:(?:(\\w+)/)?([\\w.]+)"), m -> {
        String type = m.group(2) != null ? m.group(2) : "attr";
        if (known.contains(type + "/" + m.group(3)) || type.equals("id")) return m.group();
        if (type.equals("color")) return "#ff000000";
        warnings.add(res + ": unknown framework reference " + m.group() + " replaced by @null");
        return "@null";
      });
      // aapt 1 rejects forward references to ids created later in the same file with @+id (aapt2 allows them)
      if (!p.getParent().getFileName().toString().startsWith("values")) t = t.replace("\"@id/", "\"@+id/");
      if (!t.equals(o)) Files.writeString(p, t);
    }
  }

  static void writeLibR(Path gen, String pkg, Set<String> syms, Map<String, String> values) throws IOException {
    Map<String, StringBuilder> types = new TreeMap<>();
    for (String l : syms) {
      String[] p = l.split(" ", 4);
      String v = values.get(p[1] + " " + p[2]);
      if (v == null) { stale.add(pkg + ".R." + p[1] + "." + p[2]); continue; } // not in the final table
      String val = v.split(" ", 4)[3];
      StringBuilder b = types.computeIfAbsent(p[1], k -> new StringBuilder());
      if (b.indexOf(" " + p[2] + " =") >= 0) continue;
      b.append("    public static ").append(p[0].equals("int[]") ? "int[]" : "int").append(' ').append(p[2]).append(" = ")
       .append(val).append(";\n");
    }
    StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
    types.forEach((t, b) -> src.append("  public static final class ").append(t).append(" {\n").append(b).append("  }\n"));
    Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(f.getParent());
    Files.writeString(f, src.append("}\n"));
  }

  static void phase(String what, long t0) {
    if (Boolean.getBoolean("aarprep.verbose")) System.out.println("[aarprep] " + what + " done at " + (System.currentTimeMillis() - t0) + " ms");
  }

  static String replace(String s, Pattern p, java.util.function.Function<MatchResult, String> f) {
    return p.matcher(s).replaceAll(m -> Matcher.quoteReplacement(f.apply(m)));
  }

  static final Pattern SUPPORT_REF = Pattern.compile("android/(?:support|arch)/[\\w/$]+");

  /** Unpacks a jar; returns the class files that name android.support / android.arch types (collected in refs). */
  static List<Path> unjar(InputStream in, Path dir, Set<String> refs) throws IOException {
    ZipInputStream z = new ZipInputStream(in);
    List<Path> users = new ArrayList<>();
    for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
      if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
      Path p = dir.resolve(e.getName()); Files.createDirectories(p.getParent());
      byte[] b = z.readAllBytes();
      // rewriting ~20k unchanged class files is slow on some disks: write only what differs
      if (!(Files.exists(p) && Files.size(p) == b.length && Arrays.equals(Files.readAllBytes(p), b))) Files.write(p, b);
      if (e.getName().endsWith(".class")) {
        Matcher m = SUPPORT_REF.matcher(new String(b, StandardCharsets.ISO_8859_1));
        boolean any = false;
        while (m.find()) { refs.add(m.group().replaceFirst("\\$.*", "")); any = true; }
        if (any) users.add(p);
      }
    }
    return users;
  }

  /**
   * Jetifier for old AARs built against the support library (e.g. io.apptik.widget:multislider:1.2 calls
   * android.support.v4.content.ContextCompat): an AAR is rewritten when it names support types that no AAR provides
   * (androidx.core itself still ships a few android.support.v4.* classes, so such references are left alone).
   * The type map is Jetifier's own (jetifier-core's default.generated.config); class files get their constant-pool
   * strings rewritten, the AAR's res XML its dotted class names.
   */
  static void jetify(Path target, List<Object[]> users) throws IOException {
    if (users.isEmpty()) return;
    Map<String, String> map = null;
    for (Object[] u : users) {
      @SuppressWarnings("unchecked") Set<String> refs = (Set<String>) u[1];
      List<String> dangling = refs.stream().filter(r -> !Files.exists(target.resolve("classes/" + r + ".class"))
          && !Files.exists(target.resolve("test-classes/" + r + ".class"))).collect(Collectors.toList());
      if (dangling.isEmpty()) continue;
      if (map == null) map = jetifierMap();
      if (map.isEmpty()) { warnings.add(u[0] + " names missing support-library types " + dangling + " (no jetifier map)"); continue; }
      final Map<String, String> m = map;
      java.util.function.Function<String, String> mapType = t -> {
        int d = t.indexOf('$');
        String outer = d < 0 ? t : t.substring(0, d), to = m.get(outer);
        return to == null ? t : to + (d < 0 ? "" : t.substring(d));
      };
      int n = 0;
      @SuppressWarnings("unchecked") List<Path> classes = (List<Path>) u[2];
      for (Path c : classes) if (rewriteClass(c, mapType)) n++;
      Path res = (Path) u[3];
      if (Files.isDirectory(res)) {
        try (Stream<Path> s = Files.walk(res)) {
          for (Path x : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
            String t = Files.readString(x), o = t;
            t = replace(t, Pattern.compile("android\\.(?:support|arch)\\.[\\w.]+"), mr -> mapType.apply(mr.group().replace('.', '/')).replace('/', '.'));
            if (!t.equals(o)) Files.writeString(x, t);
          }
        }
      }
      jetified.add(u[0] + " (" + n + " classes)");
    }
  }

  static Map<String, String> jetifierMap() throws IOException {
    Map<String, String> map = new HashMap<>();
    String jar = System.getProperty("jetifier", "");
    if (jar.isEmpty() || !Files.exists(Paths.get(jar))) return map;
    try (ZipFile z = new ZipFile(jar)) {
      String t = new String(z.getInputStream(z.getEntry("default.generated.config")).readAllBytes(), StandardCharsets.UTF_8);
      int from = t.indexOf("\"map\""), to = t.indexOf("\"proGuardMap\"");
      Matcher m = Pattern.compile("\"([\\w/$]+)\"\\s*:\\s*\"([\\w/$]+)\"").matcher(t.substring(from, to));
      while (m.find()) map.put(m.group(1), m.group(2));
    }
    return map;
  }

  /** Rewrites every CONSTANT_Utf8 of a class file that names a mapped type (descriptors, signatures, names). */
  static boolean rewriteClass(Path file, java.util.function.Function<String, String> mapType) throws IOException {
    byte[] b = Files.readAllBytes(file);
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
    ByteArrayOutputStream bo = new ByteArrayOutputStream(b.length + 256);
    DataOutputStream out = new DataOutputStream(bo);
    out.writeInt(in.readInt()); out.writeShort(in.readUnsignedShort()); out.writeShort(in.readUnsignedShort());
    int count = in.readUnsignedShort(); out.writeShort(count);
    boolean changed = false;
    for (int i = 1; i < count; i++) {
      int tag = in.readUnsignedByte(); out.writeByte(tag);
      switch (tag) {
        case 1 -> {
          String u = in.readUTF();
          String r = replace(u, SUPPORT_REF, mr -> mapType.apply(mr.group()));
          r = replace(r, Pattern.compile("android\\.(?:support|arch)\\.[\\w.$]+"), mr -> mapType.apply(mr.group().replace('.', '/')).replace('/', '.'));
          changed |= !r.equals(u);
          out.writeUTF(r);
        }
        case 3, 4, 9, 10, 11, 12, 17, 18 -> out.writeInt(in.readInt());
        case 5, 6 -> { out.writeLong(in.readLong()); i++; }
        case 7, 8, 16, 19, 20 -> out.writeShort(in.readUnsignedShort());
        case 15 -> { out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); }
        default -> throw new IOException(file + ": unknown constant pool tag " + tag);
      }
    }
    if (!changed) return false;
    in.transferTo(out);
    out.flush();
    Files.write(file, bo.toByteArray());
    return true;
  }

  /**
   * Merges the <application> entries of library manifests that matter at run time into the app manifest text.
   * Returns {permissions block, application block}. The app's own entries win; same-named entries from several
   * libraries are merged by their <meta-data> children (Firebase ComponentDiscoveryService). tools:* attributes,
   * android:* attributes unknown to the API-29 framework (aapt 1 rejects them) and <queries> are dropped;
   * ${applicationId} becomes the app package.
   */
  static String[] mergeManifests(String appManifest, String appPkg, List<String> libs, boolean providers) throws Exception {
    String ANDROID = "http://schemas.android.com/apk/res/android";
    var dbf = DocumentBuilderFactory.newInstance(); dbf.setNamespaceAware(true);
    var app = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(appManifest.getBytes(StandardCharsets.UTF_8)));
    Set<String> appKeys = new HashSet<>();
    NodeList all = app.getElementsByTagName("*");
    for (int i = 0; i < all.getLength(); i++) {
      Element e = (Element) all.item(i);
      if (!e.getAttributeNS(ANDROID, "name").isEmpty()) appKeys.add(e.getTagName() + " " + fullName(e.getAttributeNS(ANDROID, "name"), appPkg));
    }
    Set<String> wanted = new HashSet<>(List.of("meta-data", "activity", "activity-alias", "service", "receiver"));
    if (providers) wanted.add("provider");
    Map<String, Element> merged = new LinkedHashMap<>();
    Map<String, String> perms = new LinkedHashMap<>();
    var out = dbf.newDocumentBuilder().newDocument();
    for (String mf : libs) {
      var doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(mf.getBytes(StandardCharsets.UTF_8)));
      String pkg = doc.getDocumentElement().getAttribute("package");
      for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
        if (!(n instanceof Element e)) continue;
        if (e.getTagName().equals("uses-permission") || e.getTagName().equals("permission")) {
          String p = e.getAttributeNS(ANDROID, "name").replace("${applicationId}", appPkg);
          String level = e.getAttributeNS(ANDROID, "protectionLevel");
          if (!appKeys.contains(e.getTagName() + " " + p)) perms.putIfAbsent(e.getTagName() + " " + p, "\n    <" + e.getTagName()
              + " android:name=\"" + p + "\"" + (level.isEmpty() ? "" : " android:protectionLevel=\"" + level + "\"") + " />");
        }
        if (!e.getTagName().equals("application")) continue;
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
          if (!(c instanceof Element ce) || !wanted.contains(ce.getTagName())) continue;
          String key = ce.getTagName() + " " + fullName(ce.getAttributeNS(ANDROID, "name"), pkg);
          if (appKeys.contains(key)) continue;
          Element copy = (Element) out.importNode(ce, true);
          clean(copy, pkg, appPkg);
          Element prev = merged.get(key);
          if (prev == null) { merged.put(key, copy); continue; }
          Set<String> have = new HashSet<>();  // same element from several libraries: union of the <meta-data>
          for (Node x = prev.getFirstChild(); x != null; x = x.getNextSibling())
            if (x instanceof Element xe && xe.getTagName().equals("meta-data")) have.add(xe.getAttributeNS(ANDROID, "name"));
          for (Node x = copy.getFirstChild(); x != null; x = x.getNextSibling())
            if (x instanceof Element xe && xe.getTagName().equals("meta-data") && have.add(xe.getAttributeNS(ANDROID, "name"))) {
              prev.appendChild(prev.getOwnerDocument().createTextNode("\n            "));
              prev.appendChild(xe.cloneNode(true));
            }
        }
      }
    }
    var tf = TransformerFactory.newInstance().newTransformer();
    tf.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
    StringBuilder appBlock = new StringBuilder();
    if (!merged.isEmpty()) appBlock.append("\n        <!-- merged from library manifests by tools/AarPrep.java -->");
    for (Element e : merged.values()) {
      var w = new StringWriter();
      tf.transform(new DOMSource(e), new StreamResult(w));
      appBlock.append("\n        ").append(w.toString().replaceAll("\n\\s*\n", "\n"));
    }
    manifestSummary = merged.size() + " library manifest entries" + (providers ? " (providers included)" : "")
        + ", " + perms.size() + " permission entries";
    return new String[] {String.join("", perms.values()), appBlock.toString()};
  }

  static String fullName(String n, String pkg) { return n.startsWith(".") ? pkg + n : n; }

  static void clean(Element e, String pkg, String appPkg) {
    NamedNodeMap attrs = e.getAttributes();
    for (int i = attrs.getLength() - 1; i >= 0; i--) {
      Attr at = (Attr) attrs.item(i);
      String ns = at.getNamespaceURI();
      if ("http://schemas.android.com/tools".equals(ns)) { e.removeAttributeNode(at); continue; }
      if ("http://schemas.android.com/apk/res/android".equals(ns) && !known.contains("attr/" + at.getLocalName())) {
        e.removeAttributeNode(at); continue;
      }
      String v = at.getValue().replace("${applicationId}", appPkg);
      if (at.getLocalName() != null && at.getLocalName().equals("name") && v.startsWith(".")) v = pkg + v;
      at.setValue(v);
    }
    for (Node c = e.getFirstChild(); c != null; ) {
      Node next = c.getNextSibling();
      if (c instanceof Element ce) {
        if (ce.getTagName().equals("queries")) e.removeChild(c); else clean(ce, pkg, appPkg);
      } else if (c.getNodeType() == Node.COMMENT_NODE) e.removeChild(c);
      c = next;
    }
  }

  static List<Path> readList(Path f) throws IOException {
    String s = Files.readString(f).trim();
    return s.isEmpty() ? List.of() : Arrays.stream(s.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
  }

  static String run(List<String> cmd) throws IOException, InterruptedException {
    Process p;
    try { p = new ProcessBuilder(cmd).redirectErrorStream(true).start(); }
    catch (IOException e) { throw new IOException("cannot run " + cmd.get(0) + " (apt-get install aapt android-framework-res)", e); }
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    if (p.waitFor() != 0) throw new IOException("failed (" + p.exitValue() + "): " + String.join(" ", cmd.subList(0, 2)) + "\n" + out);
    return out;
  }

  static void copyTree(Path from, Path to) throws IOException {
    if (!Files.isDirectory(from)) return;
    try (Stream<Path> s = Files.walk(from)) {
      for (Path p : (Iterable<Path>) s::iterator) {
        Path d = to.resolve(from.relativize(p).toString());
        if (Files.isDirectory(p)) Files.createDirectories(d); else Files.copy(p, d, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) { s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete()); }
  }
}
