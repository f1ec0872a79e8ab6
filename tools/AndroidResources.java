/*
 * Prepares the manifest, classpaths and linked resources that a Robolectric test run needs from a
 * Maven build, by running aapt2 from plain Java. main works strictly in order: the manifest is
 * written first, then the AARs are unpacked, then the framework table is passed through
 * ArscDowngrade, then each res folder is compiled on a thread pool, then one link runs after every
 * compile has finished, and the properties come last. The only state kept between runs is the out
 * folder. aars.stamp, the library zips in compiled and android-framework.apk decide what a later
 * run may skip, while R, main.zip and the link output are redone every time.
 */
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.stream.Collectors;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * What the Android Gradle plugin would do before compiling, done for Maven (run with
 * "java tools/AndroidResources.java", no build of its own):
 *
 * 1. Unpacks every AAR on the dependency classpath: classes.jar and libs/*.jar go into one
 *    folder of classes (aar-classes), res/ folders are kept for aapt2. Writes main.classpath and
 *    test.classpath: the jars Maven resolved plus that folder, for kotlinc and javac.
 * 2. Builds the framework resource table for aapt2 from Robolectric's android-all jar (API 35),
 *    rewritten to the older binary layout that Debian's aapt2 (Android 10) can read.
 * 3. Runs Debian's aapt2: R.java for the app and for every library package (same ids), and
 *    the compiled resources (resources.ap_) that Robolectric loads.
 * 4. Writes com/android/tools/test_config.properties, which tells Robolectric where they and
 *    the manifest (the app's, with &lt;uses-sdk&gt; added as Gradle would) are.
 *
 * Arguments: key=value pairs, see main().
 */
public class AndroidResources {

  public static void main(String[] args) throws Exception {
    Map<String, String> a = new HashMap<>();
    // Each argument is split at its first '=', so "res=a=b" gives key res and value a=b. An
    // argument without '=' throws StringIndexOutOfBoundsException, and a repeated key keeps its
    // last value.
    for (String s : args) a.put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
    Path out = Paths.get(a.get("out"));                 // target/android
    // The manifest is written into out before anything else, and its path is what both the link
    // and test_config.properties point at. minSdk and targetSdk default to 21 and 35.
    Path manifest = mergedManifest(Paths.get(a.get("manifest")), out, a.getOrDefault("minSdk", "21"), a.getOrDefault("targetSdk", "35"));
    Path res = Paths.get(a.get("res")).toAbsolutePath();
    Path androidAll = Paths.get(a.get("androidAll"));
    String pkg = a.get("package");
    Path testOutput = Paths.get(a.get("testOutput"));    // target/test-classes
    // Without an aapt2 key, the tool is looked up on the PATH.
    String aapt2 = a.getOrDefault("aapt2", "aapt2");

    // 1. AARs. Test-only ones (androidx.test:monitor, via Robolectric) get a folder of their own.
    List<String> mainCp = readClasspath(a.get("mainClasspath")), testCp = readClasspath(a.get("testClasspath"));
    Path mainClasses = out.resolve("aar-classes"), testClasses = out.resolve("aar-test-classes");
    // The unpacked AARs and their compiled resources are kept while the classpath stays the same.
    Path stamp = out.resolve("aars.stamp");
    String cpText = String.join("\n", testCp);
    // Fresh means the stamp holds exactly the test classpath that this run resolved, one entry per
    // line. Any added, removed or reordered entry makes the run unpack and compile every library
    // again.
    boolean fresh = Files.exists(stamp) && Files.readString(stamp).equals(cpText);
    // compiled is cleared too, because its library zips were built from the unpacked res folders,
    // which inlineMacros edits in place.
    if (!fresh)
      for (Path d : List.of(mainClasses, testClasses, out.resolve("aars"), out.resolve("compiled"))) deleteTree(d);
    // R sources and the app's own compiled zip never survive a run, so changes to app resources
    // are always compiled and linked again.
    deleteTree(out.resolve("r"));
    Files.deleteIfExists(out.resolve("compiled").resolve("main.zip"));
    List<Path> resDirs = new ArrayList<>(), assetDirs = new ArrayList<>();
    Set<String> libPackages = new TreeSet<>();
    for (String entry : testCp) {
      if (!entry.endsWith(".aar")) continue;
      // An AAR that is only on the test classpath still gets its classes unpacked, into
      // testClasses, but its res and assets are never linked.
      boolean main = mainCp.contains(entry);
      Path aar = Paths.get(entry);
      Path dir = out.resolve("aars").resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
      if (!fresh) {
        unzip(aar, dir);
        // The jars of all AARs land in one shared folder. A later file of the same name replaces
        // an earlier one, except under META-INF/services (see unzip).
        for (Path jar : listJars(dir)) unzip(jar, main ? mainClasses : testClasses);
      }
      if (main && Files.isDirectory(dir.resolve("assets"))) assetDirs.add(dir.resolve("assets"));
      Path libRes = dir.resolve("res");
      // A library counts only if its res folder has at least one entry, and only such libraries
      // add a package that gets its own R.
      if (main && Files.isDirectory(libRes) && Files.list(libRes).findAny().isPresent()) {
        resDirs.add(libRes);
        libPackages.add(manifestPackage(dir.resolve("AndroidManifest.xml")));
      }
    }
    Files.createDirectories(out);
    // The stamp is written only after every AAR was unpacked. If unpacking throws, the stamp is
    // missing or still differs from this classpath, so the next run is not fresh either.
    Files.writeString(stamp, cpText);
    // writeClasspath creates both class folders, so each classpath names existing folders even
    // when no AAR had classes for them.
    writeClasspath(out.resolve("main.classpath"), mainCp, mainClasses);
    writeClasspath(out.resolve("test.classpath"), testCp, mainClasses, testClasses);

    // 2. Framework resources (API 35) in a layout aapt2 10 reads.
    Path framework = out.resolve("android-framework.apk");
    // The apk is built only when the file is missing, so a different androidAll jar takes effect
    // only after it is deleted.
    if (!Files.exists(framework)) {
      try (ZipFile all = new ZipFile(androidAll.toFile());
          ZipOutputStream zo = new ZipOutputStream(Files.newOutputStream(framework))) {
        for (String name : List.of("AndroidManifest.xml", "resources.arsc")) {
          byte[] data = all.getInputStream(all.getEntry(name)).readAllBytes();
          if (name.equals("resources.arsc")) data = ArscDowngrade.convert(data);
          ZipEntry e = new ZipEntry(name);
          e.setMethod(ZipEntry.STORED);   // aapt2 maps resources.arsc, it must not be compressed
          // A STORED entry must carry its size and CRC before putNextEntry, or ZipOutputStream
          // throws a ZipException.
          e.setSize(data.length);
          CRC32 crc = new CRC32();
          crc.update(data);
          e.setCrc(crc.getValue());
          zo.putNextEntry(e);
          zo.write(data);
          zo.closeEntry();
        }
      }
    }

    // 3. aapt2: compile each res folder, then link them. Link inputs are overlays, the last one
    //    given wins a conflict: libraries first, the app last.
    Path rDir = out.resolve("r"), flat = out.resolve("compiled"), apk = out.resolve("resources.ap_");
    Files.createDirectories(rDir);
    Files.createDirectories(flat);
    List<Path> inputs = new ArrayList<>(resDirs);
    inputs.add(res);
    ExecutorService pool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    List<Future<Path>> compiled = new ArrayList<>();
    for (int i = 0; i < inputs.size(); i++) {
      Path dir = inputs.get(i);
      // Zip names keep the folder's position in inputs. For example, .../aars/core-1.13.1/res at
      // index 3 gives 3-core-1.13.1.zip, while the app's folder always gives main.zip.
      Path zip = flat.resolve(dir.equals(res) ? "main.zip" : i + "-" + dir.getParent().getFileName() + ".zip");
      // An existing zip can only be a library's zip from an earlier run with the same classpath,
      // because compiled was cleared otherwise and main.zip is deleted above.
      if (Files.exists(zip)) { compiled.add(CompletableFuture.completedFuture(zip)); continue; }
      compiled.add(pool.submit(() -> {
        // Macros are inlined in library folders only; the app's own res is compiled as it stands.
        if (!dir.equals(res)) inlineMacros(dir);
        // --legacy makes aapt2 treat as warnings some errors that the older aapt accepted.
        run(out, List.of(aapt2, "compile", "--legacy", "--dir", dir.toString(), "-o", zip.toString()));
        return zip;
      }));
    }
    // shutdown only refuses new tasks; the compiles already submitted keep running.
    pool.shutdown();
    // extraPackages is a colon-separated list, and empty pieces, such as those from a missing key,
    // are skipped.
    for (String p : a.getOrDefault("extraPackages", "").split(":")) if (!p.isEmpty()) libPackages.add(p);
    // aapt2 writes, for every package left here, an R.java holding the same ids as the main R; pkg
    // is taken out so that it is not among them.
    libPackages.remove(pkg);
    List<String> link = new ArrayList<>(List.of(aapt2, "link", "--auto-add-overlay",
        "-I", framework.toString(), "--manifest", manifest.toString(),
        "--java", rDir.toString(), "--extra-packages", String.join(":", libPackages), "-o", apk.toString()));
    // get() waits for each compile in input order and rethrows a failed one as an
    // ExecutionException, so linking starts only when all zips exist, with libraries before the
    // app.
    for (Future<Path> f : compiled) { link.add("-R"); link.add(f.get().toString()); }
    Path appAssets = Paths.get(a.get("assets")).toAbsolutePath();
    // When the app's assets folder exists, it goes ahead of all library assets in the -A list.
    if (Files.isDirectory(appAssets)) assetDirs.add(0, appAssets);
    for (Path d : assetDirs) { link.add("-A"); link.add(d.toString()); }   // Robolectric reads assets from the .ap_
    run(out, link);

    // 4. Robolectric reads these three keys (RobolectricTestRunner / DefaultManifestFactory).
    Path props = testOutput.resolve("com/android/tools/test_config.properties");
    // The file goes under the test output so that it is on the test classpath, where Robolectric
    // looks it up as a resource.
    Files.createDirectories(props.getParent());
    Properties tc = new Properties();
    tc.setProperty("android_merged_manifest", manifest.toString());
    tc.setProperty("android_resource_apk", apk.toAbsolutePath().toString());
    tc.setProperty("android_custom_package", pkg);
    try (OutputStream os = Files.newOutputStream(props)) { tc.store(os, "written by tools/AndroidResources.java"); }
    System.out.println("AndroidResources: " + resDirs.size() + " library res folders, R for " + (libPackages.size() + 1) + " packages");
  }

  /**
   * The app manifest plus the &lt;uses-sdk&gt; that Gradle would inject from minSdk/targetSdk
   * (without it Robolectric takes min and target SDK to be 23). Library manifests are not merged in.
   */
  static Path mergedManifest(Path manifest, Path out, String minSdk, String targetSdk) throws IOException {
    String text = Files.readString(manifest);
    // Any "<uses-sdk" text, even inside a comment, counts as present and leaves the text
    // unchanged.
    if (!text.contains("<uses-sdk")) {
      // This matches the first <manifest ...> start tag with its attributes. The new element goes
      // right after its closing '>', on a line of its own.
      Matcher m = Pattern.compile("<manifest\\b[^>]*>").matcher(text);
      if (!m.find()) throw new IllegalArgumentException("no <manifest> in " + manifest);
      text = text.substring(0, m.end()) + "\n    <uses-sdk android:minSdkVersion=\"" + minSdk
          + "\" android:targetSdkVersion=\"" + targetSdk + "\" />" + text.substring(m.end());
    }
    // The result always lands in out/AndroidManifest.xml and is rewritten on every run, even when
    // nothing was added.
    Path merged = out.resolve("AndroidManifest.xml").toAbsolutePath();
    Files.createDirectories(out);
    Files.writeString(merged, text);
    return merged;
  }

  static void run(Path out, List<String> cmd) throws IOException, InterruptedException {
    // The process's output and errors go to one temporary file in out, which is read back once the
    // process ends and then deleted.
    Path log = Files.createTempFile(out, "aapt2", ".log");
    Process p;
    try {
      p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log.toFile()).start();
    } catch (IOException e) {
      // ProcessBuilder.start throws IOException when the program cannot be started, most often
      // because no aapt2 is on the PATH.
      throw new IllegalStateException(cmd.get(0) + " not found: apt-get install aapt (it ships aapt2)", e);
    }
    int rc = p.waitFor();
    String text = Files.readString(log);
    Files.delete(log);
    // A non-zero exit code throws with the full command line and the process output.
    if (rc != 0) throw new IllegalStateException(String.join(" ", cmd) + "\n" + text);
    // Only a link run leaves a file behind: its full command line, in aapt2-link-command.txt,
    // overwritten each time.
    if (cmd.contains("link")) Files.writeString(out.resolve("aapt2-link-command.txt"), String.join(" ", cmd) + "\n");
  }

  /**
   * aapt2 from Android 10 predates &lt;macro&gt; (Android 12), which Material uses: replace every
   * "@macro/name" by the macro's text and drop the definitions, as a newer aapt2 would.
   */
  static void inlineMacros(Path resDir) throws IOException {
    List<Path> xmls;
    try (var s = Files.walk(resDir)) { xmls = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList()); }
    Map<String, String> macros = new HashMap<>();
    // The body is matched non-greedily across lines (DOTALL), so each macro ends at its own
    // </macro>, and whitespace before the tag is removed along with it.
    Pattern def = Pattern.compile("\\s*<macro name=\"([^\"]+)\">(.*?)</macro>", Pattern.DOTALL);
    for (Path f : xmls) {
      String text = Files.readString(f);
      if (!text.contains("<macro")) continue;
      // Definitions from every file of the folder share one map, so a name defined twice keeps the
      // later text.
      Matcher m = def.matcher(text);
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
      // The file is rewritten without its definitions, and the second pass reads this new text.
      Files.writeString(f, def.matcher(text).replaceAll(""));
    }
    if (macros.isEmpty()) return;
    Pattern use = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    for (Path f : xmls) {
      String text = Files.readString(f), before;
      if (!text.contains("@macro/")) continue;
      // Replacing repeats until the text stops changing, so a macro whose text uses another macro
      // is expanded in turn. For example, @macro/a with text @macro/b becomes b's text on the
      // second pass.
      do {
        before = text;
        // quoteReplacement makes '$' and '\' in a macro's text literal. A use whose name has no
        // definition in this folder gives null here, and the replacement throws.
        text = use.matcher(text).replaceAll(m -> Matcher.quoteReplacement(macros.get(m.group(1))));
      } while (!text.equals(before));
      Files.writeString(f, text);
    }
  }

  static void deleteTree(Path dir) throws IOException {
    if (!Files.exists(dir)) return;
    try (var s = Files.walk(dir)) {
      // Reverse path order puts every child before its parent (a/b sorts after a), so each
      // directory is already empty when it is deleted.
      for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
    }
  }

  static List<String> readClasspath(String file) throws IOException {
    String cp = new String(Files.readAllBytes(Paths.get(file))).trim();
    // The file holds one line joined with the platform path separator. A blank file gives an empty
    // list rather than one empty entry.
    return cp.isEmpty() ? List.of() : Arrays.asList(cp.split(File.pathSeparator));
  }

  /** The jars Maven resolved, without the .aar files, plus the folders of unpacked AAR classes. */
  static void writeClasspath(Path file, List<String> maven, Path... dirs) throws IOException {
    List<String> cp = new ArrayList<>();
    for (String e : maven) if (!e.endsWith(".aar")) cp.add(e);
    // Folders are created so that the classpath never names a missing one, and Files.write
    // replaces any earlier file.
    for (Path d : dirs) { Files.createDirectories(d); cp.add(d.toAbsolutePath().toString()); }
    Files.write(file, String.join(File.pathSeparator, cp).getBytes());
  }

  /** Unzips into dest; files under META-INF/services/ are appended to, as several jars may have one. */
  static void unzip(Path zip, Path dest) throws IOException {
    try (ZipInputStream zi = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = zi.getNextEntry()) != null; ) {
        String n = e.getName();
        // Directory entries are skipped because folders are made for each file below. Jar
        // manifests and .SF, .RSA and .DSA files directly under META-INF are never copied.
        if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")) continue;
        Path target = dest.resolve(n).normalize();
        // An entry whose normalized path leaves dest, such as ../x, stops the unzip with an
        // IOException.
        if (!target.startsWith(dest)) throw new IOException("bad zip entry " + n);
        Files.createDirectories(target.getParent());
        if (n.startsWith("META-INF/services/") && Files.exists(target)) {
          Files.write(target, zi.readAllBytes(), StandardOpenOption.APPEND);
        } else {
          // Any other existing file is replaced, so among jars unpacked into one folder the last
          // one wins.
          Files.copy(zi, target, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }

  static List<Path> listJars(Path aarDir) throws IOException {
    List<Path> jars = new ArrayList<>();
    if (Files.exists(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
    Path libs = aarDir.resolve("libs");
    // classes.jar comes first and the libs jars follow sorted by name, so on a name clash a libs
    // jar overwrites classes.jar's file.
    if (Files.isDirectory(libs)) try (var s = Files.list(libs)) { s.filter(f -> f.toString().endsWith(".jar")).sorted().forEach(jars::add); }
    return jars;
  }

  static String manifestPackage(Path manifest) throws Exception {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest.toFile())
        .getDocumentElement().getAttribute("package");
  }

  /**
   * Rewrites an Android 14+ resources.arsc into the layout Android 10's aapt2 can parse: entries
   * in the compact encoding (FLAG_COMPACT, 8 bytes) become full ResTable_entry + Res_value, and
   * 16-bit entry offsets (FLAG_OFFSET16) become 32-bit ones. Sparse type chunks stay sparse.
   */
  static class ArscDowngrade {
    /**
     * These are chunk type ids, read from the first u16 of a chunk header. The u16 at offset 2
     * holds the header size, and the u32 at offset 4 holds the whole chunk's size.
     */
    static final int TABLE = 0x0002, PACKAGE = 0x0200, TYPE = 0x0201;
    /**
     * FLAG_SPARSE and FLAG_OFFSET16 are bits of a type chunk's flags byte, while ENTRY_COMPLEX and
     * ENTRY_COMPACT are bits of an entry's u16 flags.
     */
    static final int FLAG_SPARSE = 0x01, FLAG_OFFSET16 = 0x02, ENTRY_COMPLEX = 0x0001, ENTRY_COMPACT = 0x0008;

    static byte[] convert(byte[] in) {
      ByteBuffer b = ByteBuffer.wrap(in).order(ByteOrder.LITTLE_ENDIAN);
      if (b.getShort(0) != TABLE) throw new IllegalArgumentException("not a resource table");
      // Only package chunks are rebuilt, and within them only type chunks (see child). The string
      // pool and all other chunks are copied byte for byte.
      return rewrite(b, 0, in.length, (chunk, type) -> type == PACKAGE ? rewrite(chunk, 0, chunk.capacity(), ArscDowngrade::child) : null);
    }

    interface ChildRewriter { byte[] apply(ByteBuffer chunk, int type); }

    static byte[] child(ByteBuffer chunk, int type) { return type == TYPE ? type(chunk) : null; }

    /** Copies the header of the chunk at [start, end) and its children, rewriting some children. */
    static byte[] rewrite(ByteBuffer b, int start, int end, ChildRewriter r) {
      int headerSize = b.getShort(start + 2) & 0xffff;
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      for (int p = start + headerSize; p < end; ) {
        int type = b.getShort(p) & 0xffff, size = b.getInt(p + 4);
        ByteBuffer chunk = slice(b, p, size);
        byte[] replaced = r.apply(chunk, type);
        // A null from the rewriter means the child is kept exactly as it was.
        body.writeBytes(replaced != null ? replaced : bytes(chunk));
        p += size;
      }
      ByteBuffer header = slice(b, start, headerSize);
      byte[] h = bytes(header);
      // The size field is set to header plus new body, because expanded children can make the
      // chunk longer. For example, a 288-byte header over children grown from 1000 to 1200 bytes
      // gets size 1488.
      ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN).putInt(4, headerSize + body.size());
      ByteArrayOutputStream o = new ByteArrayOutputStream();
      o.writeBytes(h);
      o.writeBytes(body.toByteArray());
      return o.toByteArray();
    }

    static byte[] type(ByteBuffer c) {
      // Read from the type chunk header: flags at byte 9, the slot count at 12 and the entries
      // start at 16, with the offsets table right after the header.
      int headerSize = c.getShort(2) & 0xffff, flags = c.get(9) & 0xff;
      int count = c.getInt(12), entriesStart = c.getInt(16);
      // A chunk with 32-bit offsets and no compact entry returns null and is copied unchanged.
      if ((flags & FLAG_OFFSET16) == 0 && !hasCompact(c, headerSize, flags, count, entriesStart)) return null;
      boolean sparse = (flags & FLAG_SPARSE) != 0;
      ByteArrayOutputStream entries = new ByteArrayOutputStream();
      // The new offsets table uses 4 bytes per slot in every layout: a u16 index plus u16 offset/4
      // when sparse, otherwise a u32 offset.
      ByteBuffer offsets = ByteBuffer.allocate(count * 4).order(ByteOrder.LITTLE_ENDIAN);
      for (int i = 0; i < count; i++) {
        int idx = i, off;
        // The old byte offset is read according to the layout. Sparse stores offset/4 after the
        // index. FLAG_OFFSET16 stores offset/4 with 0xffff for no entry, so 3 gives 12. Dense
        // stores a u32 with -1 for no entry.
        if (sparse) { idx = c.getShort(headerSize + 4 * i) & 0xffff; off = (c.getShort(headerSize + 4 * i + 2) & 0xffff) * 4; }
        else if ((flags & FLAG_OFFSET16) != 0) { int o = c.getShort(headerSize + 2 * i) & 0xffff; off = o == 0xffff ? -1 : o * 4; }
        else off = c.getInt(headerSize + 4 * i);
        // Entries are packed again in slot order and get new offsets, because a compact entry
        // grows from 8 to 16 bytes. For example, three compact entries at 0, 8 and 16 move to 0,
        // 16 and 32.
        int newOff = off == -1 ? -1 : entries.size();
        if (off != -1) entries.writeBytes(entry(c, entriesStart + off));
        if (sparse) offsets.putShort((short) idx).putShort((short) (newOff / 4));
        else offsets.putInt(newOff);
      }
      ByteBuffer h = ByteBuffer.wrap(bytes(slice(c, 0, headerSize))).order(ByteOrder.LITTLE_ENDIAN);
      // OFFSET16 is cleared because the table is now 32-bit; the sparse bit and every other flag
      // stay.
      h.put(9, (byte) (flags & ~FLAG_OFFSET16));
      // entriesStart and the chunk size follow the new layout: the header, then 4 bytes per slot,
      // then the packed entries.
      h.putInt(16, headerSize + count * 4);
      h.putInt(4, headerSize + count * 4 + entries.size());
      ByteArrayOutputStream o = new ByteArrayOutputStream();
      o.writeBytes(h.array());
      o.writeBytes(offsets.array());
      o.writeBytes(entries.toByteArray());
      return o.toByteArray();
    }

    /**
     * This is only called without FLAG_OFFSET16, so each slot is either sparse (offset/4 in the
     * upper u16) or a u32 offset. The entry's flags u16 sits 2 bytes into the entry.
     */
    static boolean hasCompact(ByteBuffer c, int headerSize, int flags, int count, int entriesStart) {
      for (int i = 0; i < count; i++) {
        int off = (flags & FLAG_SPARSE) != 0 ? (c.getShort(headerSize + 4 * i + 2) & 0xffff) * 4 : c.getInt(headerSize + 4 * i);
        if (off != -1 && (c.getShort(entriesStart + off + 2) & ENTRY_COMPACT) != 0) return true;
      }
      return false;
    }

    static byte[] entry(ByteBuffer c, int p) {
      int first = c.getShort(p) & 0xffff, flags = c.getShort(p + 2) & 0xffff;
      if ((flags & ENTRY_COMPACT) != 0) {   // {u16 key, u16 flags | dataType << 8, u32 data}
        ByteBuffer e = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        // This writes the expanded entry: size 8, the low byte of the flags without ENTRY_COMPACT,
        // and the key widened to u32.
        e.putShort((short) 8).putShort((short) (flags & 0xff & ~ENTRY_COMPACT)).putInt(first);
        // Then comes the value: size 8, a zero byte, the data type from the flags' high byte, and
        // the u32 data. For example, flags 0x1208 give entry flags 0 and data type 0x12.
        e.putShort((short) 8).put((byte) 0).put((byte) (flags >> 8)).putInt(c.getInt(p + 4));
        return e.array();
      }
      // The length comes from the entry's own header size in its first u16. A map entry adds 12
      // bytes per item, counted at offset 12, so a 16-byte header with 3 items copies 52 bytes. A
      // plain entry adds its 8-byte value.
      int size = (flags & ENTRY_COMPLEX) != 0 ? first + c.getInt(p + 12) * 12 : first + 8;
      return bytes(slice(c, p, size));
    }

    static ByteBuffer slice(ByteBuffer b, int start, int len) {
      // This works on a duplicate, so b's position and limit are untouched. slice() restarts
      // indices at 0 and resets the order to big-endian, hence the order() call.
      return b.duplicate().position(start).limit(start + len).slice().order(ByteOrder.LITTLE_ENDIAN);
    }

    static byte[] bytes(ByteBuffer b) {
      byte[] r = new byte[b.remaining()];
      b.duplicate().get(r);
      return r;
    }
  }
}
