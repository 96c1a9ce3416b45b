/*
 * build/android-resources.groovy (one script for every app module; the root pom runs it)
 *
 * Runs inside Maven (gmavenplus-plugin, goal execute, phase generate-sources) with the resolved
 * project in scope.  It does what the Android Gradle Plugin would do for a unit-test build:
 *
 *  1. AARs: every resolved dependency of type "aar" is unpacked to target/android/aar/<g>/<a>-<v>/;
 *     the Maven artifact is then re-pointed at its classes.jar and given an artifact handler with
 *     addedToClasspath=true, so kotlinc, javac and surefire (which all build their class paths from
 *     project.getArtifacts()) see the AAR's classes.  libs/*.jar inside an AAR are appended too.
 *  2. Closure check: the pom lists the AAR closure flat (each AAR with a *:* exclusion, because
 *     androidx POMs name AAR-only artifacts without <type>aar</type>).  Whenever the resolved set
 *     changes, the transitive graph of the declared AARs is collected again from their POMs (POMs
 *     only, no jars) and every artifact it needs that Maven did not resolve is reported as a
 *     ready-to-paste <dependency> line.  -Dandroid.closureCheck=fail (default) | warn | off.
 *  3. Resources: aapt v1 (Debian package "aapt") compiles src/main/res plus every AAR's res/ as
 *     overlays, against /usr/share/android-framework-res/framework-res.apk (API 29), into
 *     target/android/resources.ap_ (resources.arsc + compiled XML + binary manifest + assets).
 *     --extra-packages makes aapt write an R.java with the same ids for every AAR package that has
 *     an R.txt; those go to target/generated-sources/android-r and are compiled by javac.
 *     Library resources that aapt v1 / API 29 cannot compile are patched (see PATCHES below);
 *     R fields a patch removed but library bytecode reads are re-added as aliases (R_ALIASES), and
 *     any other R.txt symbol missing from a generated R that the library's bytecode names is
 *     reported as a warning.
 *  4. App R: if src/main/java/<package>/R.java is hand-written, the generated app R is NOT compiled;
 *     instead every id in the hand-written R must equal aapt's id (res/values/public.xml pins them),
 *     or the build fails.  Without a hand-written R.java, aapt's app R is compiled.
 *  5. Robolectric: target/android/test-config/com/android/tools/test_config.properties is written
 *     and added as a test resource (android_merged_manifest, android_resource_apk,
 *     android_custom_package: the keys Robolectric 4.18.1 reads), so Robolectric runs in its default
 *     binary-resources mode on our APK.
 *  6. Bundled package: android.bundledAsset=<name>=<file> copies another module's resources.ap_
 *     (built earlier in the reactor) to target/android/bundled-assets/<name>, a second aapt -A.
 *
 * Inputs are Maven properties: android.package, android.manifest, android.res, android.assets,
 * android.aapt, android.frameworkRes, android.closureCheck, android.bundledAsset.  Steps 2-5 are skipped when no input
 * changed since the last run (target/android/inputs.sha1).
 */
import java.security.MessageDigest
import java.util.jar.JarOutputStream
import java.util.zip.ZipFile
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.model.Resource
import org.eclipse.aether.DefaultRepositorySystemSession
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.graph.Dependency as AetherDependency

// ---------------------------------------------------------------- settings
def prop = { String k, String dflt = null ->      // -Dk=v on the command line wins over the pom
    String v = session.userProperties.getProperty(k) ?: project.properties.getProperty(k)
    if (v == null || v.trim().isEmpty()) {
        if (dflt == null) throw new IllegalStateException("Maven property ${k} is not set")
        return dflt
    }
    return v.trim()
}
final File buildDir    = new File(project.build.directory)
final File work        = new File(buildDir, 'android')
final File aarRoot     = new File(work, 'aar')
final File rAll        = new File(work, 'r-all')                         // everything aapt -J writes
final File rSrc        = new File(buildDir, 'generated-sources/android-r') // what javac compiles
final File apk         = new File(work, 'resources.ap_')
final File rTxt        = new File(work, 'R.txt')
final File testCfgRoot = new File(work, 'test-config')
final File fingerprint = new File(work, 'inputs.sha1')
final String appPkg    = prop('android.package')
final File manifest    = new File(prop('android.manifest'))
final File appRes      = new File(prop('android.res'))
final File appAssets   = new File(prop('android.assets', "${project.basedir}/src/main/assets"))
final String aapt      = prop('android.aapt', 'aapt')
final File frameworkRes = new File(prop('android.frameworkRes', '/usr/share/android-framework-res/framework-res.apk'))
final File handWrittenR = new File(project.basedir, "src/main/java/${appPkg.replace('.', '/')}/R.java")
final String closureCheck = prop('android.closureCheck', 'fail')   // fail | warn | off
final String bundledAsset = prop('android.bundledAsset', 'none')     // <asset name>=<file> | none
final File bundledAssets = new File(work, 'bundled-assets')

if (!frameworkRes.isFile())
    throw new IllegalStateException("${frameworkRes} missing: apt-get install -y aapt android-framework-res")

// Library resources that aapt v1 cannot compile against the API 29 framework-res.apk.
// Each entry: [regex, replacement, why]; applied to every AAR's res/**/*.xml once, when unpacked.
final List PATCHES = [
    // androidx.core >= 1.6: <attr name="android:lStar"/> in declare-styleable ColorStateListItem
    // (and android:lStar="..." on color-state-list items); android:lStar is an API 31 attribute the
    // API 29 framework-res.apk lacks ("ERROR: In <declare-styleable> ColorStateListItem, unable to
    // find attribute android:lStar").  Dropping it removes the R field that core's compiled
    // ColorStateListInflaterCompat reads -> NoSuchFieldError; R_ALIASES below puts the field back.
    [~/<attr\s+name="android:lStar"\s*\/>/, '', 'android:lStar is API 31'],
    [~/\s+android:lStar="[^"]*"/,          '', 'android:lStar is API 31'],
    // lifecycle/savedstate/activity/core-viewtree: the aapt2-only shorthand <id name="x"/>;
    // aapt v1 only knows <item type="id" name="x"/>, which means the same.
    [~/<id\s+name="([^"]+)"\s*\/>/,          '<item name="$1" type="id"/>', 'aapt v1 has no <id> tag'],
    [~/<id\s+name="([^"]+)"\s*>\s*<\/id>/,   '<item name="$1" type="id"/>', 'aapt v1 has no <id> tag'],
]

// R fields that library bytecode reads but that a PATCH removed: field -> existing field it aliases.
// ColorStateListInflaterCompat: hasValue(_android_lStar) ? getFloat(_android_lStar) : getFloat(_lStar);
// aliasing the android: index to app:lStar gives the same result for every XML aapt v1 can build.
final Map R_ALIASES = [
    'ColorStateListItem_android_lStar': 'ColorStateListItem_lStar',
]

// ---------------------------------------------------------------- helpers
def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            File out = new File(dest, e.name)
            if (!out.canonicalPath.startsWith(dest.canonicalPath + File.separator)) throw new IOException("bad entry ${e.name}")
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            zf.getInputStream(e).withCloseable { i -> out.withOutputStream { o -> o << i } }
        }
    }
}
def sha1 = { String s -> MessageDigest.getInstance('SHA-1').digest(s.getBytes('UTF-8')).encodeHex().toString() }
def treeStamp = { File dir ->
    if (!dir.exists()) return ''
    def sb = new StringBuilder()
    dir.eachFileRecurse(groovy.io.FileType.FILES) { f -> sb << f.path << ':' << f.length() << ':' << f.lastModified() << '\n' }
    return sb.toString()
}

// ---------------------------------------------------------------- 1. AARs
def cpHandler = new DefaultArtifactHandler('aar')
cpHandler.extension = 'aar'
cpHandler.language = 'java'
cpHandler.addedToClasspath = true

def libs = []            // [artifact, dir, pkg, resDir, hasR]
def extraArtifacts = []  // libs/*.jar inside AARs
def aarStamp = new StringBuilder()
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File aarFile = a.file
    File dir = new File(aarRoot, "${a.groupId}/${a.artifactId}-${a.baseVersion}")
    File done = new File(dir, '.unpacked')
    if (!done.isFile() || done.text != "${aarFile.path}:${aarFile.length()}:${aarFile.lastModified()}") {
        dir.deleteDir(); dir.mkdirs()
        unzip(aarFile, dir)
        // patch library resources aapt v1 cannot handle
        File res = new File(dir, 'res')
        if (res.isDirectory()) {
            res.eachFileRecurse(groovy.io.FileType.FILES) { f ->
                if (!f.name.endsWith('.xml')) return
                String text = f.getText('UTF-8')
                String orig = text
                PATCHES.each { p ->
                    String t2 = text.replaceAll(p[0], p[1])
                    if (t2 != text) { log.info("android: patched ${a.artifactId}/${dir.toPath().relativize(f.toPath())} (${p[2]})"); text = t2 }
                }
                if (text != orig) f.setText(text, 'UTF-8')
            }
        }
        done.text = "${aarFile.path}:${aarFile.length()}:${aarFile.lastModified()}"
    }
    aarStamp << a.id << ':' << aarFile.length() << ':' << aarFile.lastModified() << '\n'

    File classes = new File(dir, 'classes.jar')
    if (!classes.isFile()) new JarOutputStream(new FileOutputStream(classes)).close()
    a.file = classes                       // what goes on the class path
    a.artifactHandler = cpHandler          // ...and it now goes on the class path
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { j ->
        def x = new DefaultArtifact(a.groupId, "${a.artifactId}-libs-${j.name - '.jar'}", a.versionRange,
                                    a.scope, 'jar', null, cpHandler)
        x.file = j
        extraArtifacts << x
    }

    File mf = new File(dir, 'AndroidManifest.xml')
    def m = mf.isFile() ? (mf.getText('UTF-8') =~ /package\s*=\s*"([^"]+)"/) : null
    String pkg = (m != null && m.find()) ? m.group(1) : null   // (a Matcher's Groovy truth calls find())
    File r = new File(dir, 'R.txt')
    File res = new File(dir, 'res')
    boolean hasRes = res.isDirectory() && res.listFiles().any { it.isDirectory() && it.list().length > 0 }
    libs << [artifact: a, dir: dir, pkg: pkg, res: hasRes ? res : null, hasR: r.isFile() && r.length() > 0]
}
if (extraArtifacts) {
    project.setResolvedArtifacts(new LinkedHashSet(project.artifacts + extraArtifacts))
}
log.info("android: ${libs.size()} AARs on the class path (${libs.count { it.res }} with resources, ${libs.count { it.hasR }} with R.txt)")

// ---------------------------------------------------------------- 2 + 3. closure check, aapt
def extraPkgs = libs.findAll { it.hasR && it.pkg && it.pkg != appPkg }.collect { it.pkg }.unique()
def cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-crunch', '--no-version-vectors',
           '-M', manifest.path, '-I', frameworkRes.path, '-S', appRes.path]
libs.findAll { it.res }.each { cmd += ['-S', it.res.path] }
if (appAssets.isDirectory()) cmd += ['-A', appAssets.path]
if (bundledAsset != 'none') {            // 6. (copied with its time stamp, so an unchanged one is up to date)
    def (String name, String from) = bundledAsset.split('=', 2)
    if (!new File(from).isFile()) throw new IllegalStateException("${from} missing: build its module first (mvn -B test builds both)")
    bundledAssets.mkdirs()
    java.nio.file.Files.copy(new File(from).toPath(), new File(bundledAssets, name).toPath(),
                             java.nio.file.StandardCopyOption.REPLACE_EXISTING, java.nio.file.StandardCopyOption.COPY_ATTRIBUTES)
    cmd += ['-A', bundledAssets.path]
}
cmd += ['-F', apk.path, '-J', rAll.path, '--output-text-symbols', work.path]
if (extraPkgs) cmd += ['--extra-packages', extraPkgs.join(':')]

String inputs = sha1([cmd.join(' '), aarStamp, project.artifacts*.id.join(','), closureCheck,
                      treeStamp(appRes), treeStamp(appAssets), treeStamp(bundledAssets),
                      "${manifest.length()}:${manifest.lastModified()}",
                      handWrittenR.isFile() ? handWrittenR.text : '',
                      new File(prop('android.script')).text].join('\n'))
File testCfg = new File(testCfgRoot, 'com/android/tools/test_config.properties')
boolean upToDate = fingerprint.isFile() && fingerprint.text == inputs && apk.isFile() && rTxt.isFile() &&
                   rSrc.isDirectory() && testCfg.isFile()
if (upToDate) {
    log.info("android: resources up to date (${apk})")
} else {
    if (closureCheck != 'off') checkClosure(closureCheck)
    rAll.deleteDir(); rSrc.deleteDir(); apk.delete(); rAll.mkdirs(); rSrc.mkdirs()
    log.info("android: aapt package, ${libs.count { it.res }} library res overlays, R for ${extraPkgs.size()} library packages")
    log.debug(cmd.join(' '))
    def proc
    try { proc = new ProcessBuilder(cmd).redirectErrorStream(true).start() }
    catch (IOException e) { throw new IllegalStateException("cannot run '${aapt}': apt-get install -y aapt android-framework-res", e) }
    String out = proc.inputStream.getText('UTF-8')
    int rc = proc.waitFor()
    out.readLines().findAll { it.trim() }.each { line -> rc == 0 ? log.debug("aapt: ${line}") : log.error("aapt: ${line}") }
    if (rc != 0) throw new IllegalStateException("aapt failed with exit code ${rc} (see the aapt: lines above)")

    // ------------------------------------------------------------ 4. R classes
    File appRGen = new File(rAll, "${appPkg.replace('.', '/')}/R.java")
    rAll.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        if (f.name != 'R.java') return
        if (handWrittenR.isFile() && f.canonicalPath == appRGen.canonicalPath) return  // app R is hand-written
        File dest = new File(rSrc, rAll.toPath().relativize(f.toPath()).toString())
        dest.parentFile.mkdirs()
        String text = f.getText('UTF-8')
        R_ALIASES.each { String field, String existing ->
            if (!(text =~ /public static final int ${field}\s*=/)) {
                text = text.replaceFirst(/(public static final int ${existing} = (\d+);)/,
                                         '$1\n        public static final int ' + field + ' = $2;  // alias added by the build')
            }
        }
        dest.setText(text, 'UTF-8')
    }
    // every symbol a library's R.txt promises must exist in the R class we generated for it
    // (the library's bytecode reads those fields; a missing one is a NoSuchFieldError at run time)
    libs.findAll { it.hasR && it.pkg && it.pkg != appPkg }.each { lib ->
        File gen = new File(rSrc, "${lib.pkg.replace('.', '/')}/R.java")
        def fields = new HashSet()
        if (gen.isFile()) (gen.getText('UTF-8') =~ /public static final int(?:\[\])? (\w+)\s*=/).each { fields << it[1] }
        def lost = []
        new File(lib.dir, 'R.txt').eachLine { l ->
            def p = l.split(' ')
            if (p.length >= 3 && !fields.contains(p[2])) lost << "${p[1]}.${p[2]}"
        }
        if (!lost) return
        // R.txt also lists symbols of the library's own dependencies at the versions it was built
        // against; only names that occur in its bytecode can break at run time
        def used = [] as Set
        new ZipFile(new File(lib.dir, 'classes.jar')).withCloseable { zf ->
            zf.entries().findAll { it.name.endsWith('.class') }.each { e ->
                String cls = new String(zf.getInputStream(e).bytes, 'ISO-8859-1')
                lost.each { if (cls.contains(it.substring(it.indexOf('.') + 1))) used << it }
            }
        }
        if (used) log.warn("android: R for ${lib.pkg} lacks ${used.size()} field(s) its bytecode may read: ${used.join(', ')} (add a PATCH/R_ALIASES entry)")
        (lost - used).each { log.debug("android: R for ${lib.pkg} lacks unused R.txt symbol ${it}") }
    }
    if (handWrittenR.isFile()) {
        // every "int <name> = 0x...;" in the hand-written R must match aapt's R.txt
        Map ids = [:]
        rTxt.eachLine { l -> def p = l.split(' '); if (p.length == 4 && p[0] == 'int') ids["${p[1]}.${p[2]}"] = p[3] }
        String type = null
        def bad = []
        int checked = 0
        handWrittenR.eachLine { l ->
            def c = l =~ /class\s+(\w+)\s*\{/
            if (c.find() && c.group(1) != 'R') type = c.group(1)
            def f = l =~ /int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+)\s*;/
            while (f.find()) {
                checked++
                String want = ids["${type}.${f.group(1)}"]
                if (want == null) bad << "${type}.${f.group(1)} is not a resource aapt built"
                else if (Long.decode(want) != Long.decode(f.group(2))) bad << "${type}.${f.group(1)}: R.java has ${f.group(2)}, aapt assigned ${want} (pin it in res/values/public.xml)"
            }
        }
        if (bad) throw new IllegalStateException("hand-written ${handWrittenR} disagrees with aapt:\n  " + bad.join('\n  '))
        log.info("android: ${checked} ids in hand-written R.java match aapt's output")
    }

    // ------------------------------------------------------------ 5. Robolectric config
    File cfg = testCfg
    cfg.parentFile.mkdirs()
    def p = new Properties()
    p.setProperty('android_merged_manifest', manifest.absolutePath)
    p.setProperty('android_resource_apk', apk.absolutePath)
    p.setProperty('android_merged_assets', appAssets.absolutePath)  // not read by 4.18.1 (assets come from the APK); older versions did
    p.setProperty('android_custom_package', appPkg)
    cfg.withWriter('UTF-8') { w -> p.store(w, 'generated by build/android-resources.groovy') }
    fingerprint.text = inputs
}

project.addCompileSourceRoot(rSrc.path)
if (!project.build.testResources.any { it.directory == testCfgRoot.path }) {
    def r = new Resource(); r.directory = testCfgRoot.path
    project.build.addTestResource(r)
}

// ---------------------------------------------------------------- 2. closure check (definition)
// Collects (POMs only) the dependency graph of every declared AAR *without* its *:* exclusion and
// with all versions pinned to what Maven resolved, then lists the artifacts that graph needs but
// the build does not have.  KMP "root" modules (X whose POM depends on X-android / X-jvm) hold no
// Android classes and are skipped, as are X-jvm twins of a resolved X-android.
void checkClosure(String mode) {
    def IGNORE = ['org.jetbrains.kotlin:kotlin-stdlib-common', 'org.jetbrains.kotlin:kotlin-stdlib-jdk7',
                  'org.jetbrains.kotlin:kotlin-stdlib-jdk8'] as Set
    def have = project.artifacts.collect { "${it.groupId}:${it.artifactId}".toString() } as Set
    def managed = []
    project.artifacts.each { a ->
        def names = [a.artifactId]
        def m = a.artifactId =~ /^(.+)-(android|jvm)$/
        if (m.matches()) names << m.group(1)     // pin the KMP root module too (POMs name it with [x] ranges)
        names.each { n -> ['jar', 'aar'].each { ext ->
            managed << new AetherDependency(new org.eclipse.aether.artifact.DefaultArtifact(a.groupId, n, '', ext, a.baseVersion), '')
        } }
    }
    def req = new CollectRequest()
    req.repositories = project.remoteProjectRepositories
    req.managedDependencies = managed
    project.dependencies.findAll { it.type == 'aar' }.each { d ->
        req.addDependency(new AetherDependency(new org.eclipse.aether.artifact.DefaultArtifact(d.groupId, d.artifactId, d.classifier ?: '', 'aar', d.version), d.scope ?: 'compile'))
    }
    def rs = session.container.lookup(RepositorySystem)
    def repoSession = new DefaultRepositorySystemSession(session.repositorySession)
    repoSession.dependencyGraphTransformer = null      // keep the raw graph: every edge, no conflict pruning
    def root
    try {
        root = rs.collectDependencies(repoSession, req).root
    } catch (Exception e) {   // e.g. an unpinned [x] range whose maven-metadata.xml is not available
        log.warn("android: dependency closure check could not run: ${e.message}")
        return
    }
    def missing = new LinkedHashMap()
    def seen = new HashSet()
    def walk
    walk = { node, List path ->
        node.children.each { c ->
            def a = c.artifact
            String ga = "${a.groupId}:${a.artifactId}"
            if (!seen.add("${ga}:${a.version}")) return
            boolean kmpRoot = c.children.any { it.artifact.groupId == a.groupId &&
                    it.artifact.artifactId in [a.artifactId + '-android', a.artifactId + '-jvm'] }
            boolean jvmTwin = a.artifactId.endsWith('-jvm') && have.contains("${a.groupId}:${a.artifactId - ~/-jvm$/}-android".toString())
            if (!kmpRoot && !jvmTwin && !IGNORE.contains(ga) && !have.contains(ga) && !missing.containsKey(ga))
                missing[ga] = [version: a.version, scope: c.dependency.scope, path: (path + ga).join(' -> ')]
            walk(c, path + ga)
        }
    }
    walk(root, [])
    def lrm = session.repositorySession.localRepositoryManager
    def pomOf = { String ga, String v ->
        def (g, a) = ga.split(':')
        new File(lrm.repository.basedir, lrm.getPathForLocalArtifact(new org.eclipse.aether.artifact.DefaultArtifact(g, a, '', 'pom', v)))
    }
    // without its POM (offline, never downloaded) a node cannot be told apart from a KMP root
    def unknown = missing.findAll { ga, m -> !pomOf(ga, m.version).isFile() }
    unknown.keySet().each { missing.remove(it) }
    if (unknown) log.warn("android: closure check skipped ${unknown.size()} artifact(s) whose POM is not in the local repository (offline?): ${unknown.keySet().join(', ')}")
    if (!missing) { log.info("android: dependency closure complete (checked against the declared AARs' POMs)"); return }
    def lines = missing.collect { ga, m ->
        def (g, a) = ga.split(':')
        File pom = pomOf(ga, m.version)
        boolean aar = pom.getText('UTF-8') =~ /<packaging>\s*aar\s*<\/packaging>/
        String scope = m.scope in ['test', 'provided'] ? "<scope>${m.scope}</scope>" : ''
        (aar ? "<dependency><groupId>${g}</groupId><artifactId>${a}</artifactId><version>${m.version}</version><type>aar</type>${scope}" +
               "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
             : "<dependency><groupId>${g}</groupId><artifactId>${a}</artifactId><version>${m.version}</version>${scope}</dependency>") +
        "  <!-- ${m.path} -->"
    }
    String msg = "android: ${missing.size()} artifact(s) needed by the declared AARs are not in the build; add to <dependencies>:\n" + lines.join('\n')
    if (mode == 'warn') log.warn(msg) else throw new IllegalStateException(msg)
}
