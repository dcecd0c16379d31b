// The Android build steps that Maven has no plugin for here, run by gmavenplus (pom.xml):
// 1. every AAR dependency: classes.jar and libs/*.jar into target/classes, res/, R.txt and the
//    manifest into target/aar/<artifactId>/;
// 2. aapt2 compiles the libraries' and the app's res and links them against Debian's
//    framework-res.apk, keeping every id of the committed R.java (--stable-ids); the app keeps its
//    committed R.java, the libraries get the R classes aapt2 makes for their packages;
// 3. test_config.properties tells Robolectric where the linked apk and the manifest are;
// 4. src/main/java, less the files listed in the pom's app.excluded, is copied to target/app-src.
import java.util.zip.ZipInputStream

def base = project.basedir
def target = new File(project.build.directory)
def classes = new File(target, 'classes')
def aarRoot = new File(target, 'aar')
classes.mkdirs()
aarRoot.mkdirs()

def run = { List cmd ->
    def proc = cmd.collect { it.toString() }.execute()
    def out = new StringBuffer()
    proc.consumeProcessOutput(out, out)
    proc.waitFor()
    if (proc.exitValue() != 0) throw new RuntimeException("${cmd.take(2).join(' ')} failed:\n$out")
}

def unzip = { InputStream input, Closure each ->
    def zip = new ZipInputStream(input)
    for (def entry = zip.nextEntry; entry != null; entry = zip.nextEntry) {
        if (!entry.directory) each(entry.name, zip)
    }
}

def extractJar = { InputStream input ->
    unzip(input) { String name, InputStream data ->
        // Kotlin finds a library's top-level functions through its META-INF/*.kotlin_module.
        if (name.startsWith('META-INF/') && !name.endsWith('.kotlin_module')) return
        def out = new File(classes, name)
        out.parentFile.mkdirs()
        out.bytes = data.readAllBytes()
    }
}

// 1. AARs
def libraries = []
project.artifacts.findAll { it.type == 'aar' }.each { artifact ->
    def dir = new File(aarRoot, artifact.artifactId)
    def done = new File(dir, '.unpacked')
    if (!done.exists()) {
        dir.deleteDir()
        dir.mkdirs()
        artifact.file.withInputStream { stream ->
            unzip(stream) { String name, InputStream data ->
                if (name == 'classes.jar' || (name.startsWith('libs/') && name.endsWith('.jar'))) {
                    extractJar(new ByteArrayInputStream(data.readAllBytes()))
                } else if (name.startsWith('res/') || name == 'R.txt' || name == 'AndroidManifest.xml') {
                    def out = new File(dir, name)
                    out.parentFile.mkdirs()
                    out.bytes = data.readAllBytes()
                }
            }
        }
        // android:lStar is an API 31 attribute that the API 29 framework-res lacks.
        new File(dir, 'res').with { res ->
            if (res.exists()) res.eachFileRecurse { file ->
                if (file.name.endsWith('.xml') && file.text.contains('android:lStar')) {
                    file.text = file.text.replaceAll(/\s*<item name="android:lStar">[^<]*<\/item>/, '')
                            .replaceAll(/\s*<attr name="android:lStar"\/>/, '')
                            .replaceAll(/\s+android:lStar="[^"]*"/, '')
                }
            }
        }
        if (new File(dir, 'res').exists()) {
            run(['aapt2', 'compile', '--dir', new File(dir, 'res'), '-o', new File(dir, 'res.zip')])
        }
        done.text = artifact.version
    }
    def manifest = new File(dir, 'AndroidManifest.xml')
    def pkg = manifest.exists() ? (manifest.text =~ /package="([^"]+)"/).with { it.find() ? it.group(1) : null } : null
    libraries << [dir: dir, pkg: pkg]
}

// 2. Resources
def rJava = new File(base, 'src/main/java/com/briberen/coldchain/R.java')
def stableIds = new File(target, 'stable-ids.txt')
def type = null
stableIds.withWriter { out ->
    rJava.eachLine { line ->
        def cls = line =~ /public static final class (\w+)/
        if (cls.find()) type = cls.group(1)
        def field = line =~ /public static (?:final )?int (\w+)\s*=\s*(\d+);/
        if (field.find() && type != 'styleable') {
            // R.java writes a style's dots as underscores.
            def name = type == 'style' ? field.group(1).replace('_', '.') : field.group(1)
            out << "com.briberen.coldchain:${type}/${name} = 0x${Integer.toHexString(field.group(2) as int)}\n"
        }
    }
}
def appRes = new File(base, 'src/main/res')
def appFlat = new File(target, 'app-res.zip')
appFlat.delete()
if (appRes.exists()) run(['aapt2', 'compile', '--dir', appRes, '-o', appFlat])
def genR = new File(target, 'gen-r')
genR.deleteDir()
genR.mkdirs()
def apk = new File(target, 'resources.apk')
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def link = ['aapt2', 'link', '-I', project.properties['android.framework'], '--manifest', manifest,
            '-o', apk, '--java', genR, '--stable-ids', stableIds, '--auto-add-overlay', '--no-version-vectors']
def packages = libraries.findAll { it.pkg }.collect { it.pkg }.unique()
if (packages) link += ['--extra-packages', packages.join(':')]
libraries.each { lib -> if (new File(lib.dir, 'res.zip').exists()) link += ['-R', new File(lib.dir, 'res.zip')] }
if (appFlat.exists()) link += ['-R', appFlat]
run(link)
new File(genR, 'com/briberen/coldchain/R.java').delete()

// 3. Robolectric's test config
def testConfig = new File(target, 'test-classes/com/android/tools/test_config.properties')
testConfig.parentFile.mkdirs()
testConfig.text = "android_merged_manifest=${manifest.absolutePath}\n" +
        "android_resource_apk=${apk.absolutePath}\n" +
        "android_custom_package=com.briberen.coldchain\n"

// 4. The sources that compile
def excluded = (project.properties['app.excluded'] ?: '').readLines()*.trim().findAll { it } as Set
def source = new File(base, 'src/main/java')
def appSrc = new File(target, 'app-src')
appSrc.deleteDir()
source.eachFileRecurse { file ->
    def rel = source.toPath().relativize(file.toPath()).toString()
    if (file.file && !excluded.contains(rel)) {
        def out = new File(appSrc, rel)
        out.parentFile.mkdirs()
        out.bytes = file.bytes
    }
}
genR.eachFileRecurse { file ->
    if (file.file) {
        def out = new File(appSrc, genR.toPath().relativize(file.toPath()).toString())
        out.parentFile.mkdirs()
        out.bytes = file.bytes
    }
}
