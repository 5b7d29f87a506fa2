/*
 * Extracts the payment SDK's module jars and their entry.xml config from the app's assets into
 * files/UCPaySDK/jars, then loads each listed jar with a DexClassLoader and builds a map from
 * Commands to the IDispatcher that serves them. load() drives the flow: init() resolves the
 * directories, prepare() decides whether to re-extract (missing, empty or older entry.xml) and
 * then parses the config, and each entry class's static getInstance() supplies a dispatcher. Every
 * dispatcher is then registered with the full command map. On most failures the cache is wiped and
 * load() runs once more through retryLoad(). Results are kept in instance fields, and
 * getDispatcher() returns them only after a successful load.
 */
package cn.uc.paysdk.dex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import cn.uc.paysdk.SdkListener;
import cn.uc.paysdk.account.AccountManager;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.helper.AttackSender;
import cn.uc.paysdk.helper.ConnectionState;
import cn.uc.paysdk.helper.StorageUtil;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.log.Logger;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

public class DexModuleLoader {
    public static final String TAG = "DexLoader";
    /**
     * Process-wide singleton set by getInstance2() and cleared by destroy(); both are synchronized
     * on the class.
     */
    public static DexModuleLoader instance = null;
    public Context context = null;
    /**
     * Command to entry-name map taken from the jarApi tags of entry.xml; the names are keys into
     * jarEntries and dispatchers.
     */
    public HashMap<Commands, String> commandNames = null;
    /**
     * Entry name to jar and class, kept in document order; load() builds its class-loader chain in
     * this order.
     */
    public LinkedHashMap<String, JarConfigParser.JarEntry> jarEntries = null;
    /**
     * Entry name to the dispatcher from that entry class's getInstance(); filled during load() and
     * nulled by reset().
     */
    public HashMap<String, IDispatcher> dispatchers = null;
    /**
     * Final result of load(): each command whose entry has a non-null dispatcher.
     */
    public HashMap<Commands, IDispatcher> commandDispatchers = null;

    public static final int DEFAULT_MODE = 1;
    public static final String ENTRY_XML_NAME = "entry.xml";
    public static final String APK_DIR_NAME = "apk";
    public static final String JARS_DIR_NAME = "jars";
    public static final String ODEX_DIR_NAME = "odex";
    public String xmlFile;
    public String jarDir;//获取jar实例或者jar的位置，
    public String odexDir;
    public String assetDir;//assets中jar所在的目录
    /**
     * Retry counter compared with DEFAULT_MODE in retryLoad(). It is set to 0 only in the
     * constructor, so every load() call on this instance shares the single retry.
     */
    public int reloadCount = 0;
    /**
     * Free-space requirement passed to StorageUtil.hasFreeSpace before jars are copied,
     * overwritten by the minspace attribute when entry.xml is parsed.
     */
    public int minSpace = 2;
    /**
     * True only after load() has finished registering every dispatcher; both getDispatcher
     * overloads return null until then.
     */
    public boolean loaded = false;
    public AssetManager assets = null;
    /**
     * Set by clearCache() and passed to AttackSender.validateOdex, so validation knows the files
     * were freshly extracted.
     */
    public boolean needsReset = false;
    public static final String SDK_DIR_NAME = "UCPaySDK";

    public DexModuleLoader() {
        reloadCount = 0;
        init();
    }

    /**
     * Lazily creates the instance. The constructor runs init(), so a null CommonVars.context at
     * this point leaves the paths unset until load() calls init() again.
     */
    public static synchronized DexModuleLoader getInstance2() {
        if (instance == null) {
            instance = new DexModuleLoader();
        }
        return instance;
    }

    /**
     * Clears dispatcher state before dropping the singleton, so the next getInstance2() starts
     * with a new, unloaded object.
     */
    public synchronized static void destroy() {
        if (instance != null) {
            instance.reset();
        }
        instance = null;
    }

    // ========================================================================================
    //                         Tools & Resource functions
    // ========================================================================================
    private void setJarPath() {
        // Either branch sets jarDir to files/UCPaySDK/jars under the app's files directory; the
        // branches differ only in the debug message.
        String cachePath = AccountManager.getCachePath();
        if(TextUtils.isEmpty(cachePath)){
            jarDir = context.getFilesDir().getAbsolutePath()+ File.separator+SDK_DIR_NAME+File.separator+JARS_DIR_NAME;
            ConnectionState.debug("setJarPath", "使用目录jar->"+jarDir);
        }else{
            jarDir = context.getFilesDir().getAbsolutePath()+ File.separator+SDK_DIR_NAME+ File.separator+JARS_DIR_NAME;
            ConnectionState.debug("setJarPath", "使用资源目录jar->"+jarDir);
        }

    }

    /**
     * Must run before releaseJars() and the loading loop, which read jarEntries and minSpace from
     * it. It returns true whenever parsing does not throw.
     */
    private boolean parseEntryXml() throws IOException, XmlPullParserException {
        JarConfigParser parser = new JarConfigParser();
        parser.parse(xmlFile);
        commandNames = parser.getCommandMap();
        jarEntries = parser.getEntries();
        minSpace = parser.getMinSpace();
        return true;
    }

    private boolean isXmlReleaseNeeded() {
        boolean needResetUI = false;
        File file = new File(xmlFile);
        if (!file.exists() || file.length() == 0) {
            needResetUI = true;
        }

        if (!needResetUI) {
            try {
                JarConfigParser parser = new JarConfigParser();
                parser.parse(xmlFile);
                String xml_ver = parser.getVersion();
                ConnectionState.debug("needResetUI", "xml_ver:" + xml_ver + " dexloader_ver:" + "7.0.2.7" + " ");
                int r = VersionUtil.versionCompare(xml_ver, "7.0.2.7");
                if (r < 0) {
                    needResetUI = true;
                }
            } catch (XmlPullParserException e) {
                Logger.markError("init", "init.module_xml_parse_error", CommonVars.GAME_ID);
                ConnectionState.error("needResetUI", "entry.xml文件XML解析错误!");
            } catch (Throwable e) {
                Logger.markError("init", "init.module_xml_parse_error", CommonVars.GAME_ID);
                ConnectionState.error("needResetUI", "entry.xml文件XML读取错误!");
            }
        } else if (TextUtils.isEmpty(AccountManager.getCachePath())) {
            ConnectionState.debug("needResetUI", "没有进行过资源释放");
        } else {
            ConnectionState.error("needResetUI", "已释放的资源文件中缺少entry.xml文件");
        }

        return needResetUI;
    }

    /**
     * Copies entry.xml from the assets into xmlFile in 1 KB chunks, after checking free space with
     * DEFAULT_MODE as the requirement. It returns false on a space shortage or on any I/O or
     * runtime error.
     */
    private boolean releaseXml() {
        // 检查剩余空间后从assets释放entry.xml
        ConnectionState.debug("releaseXml", "==releaseXML==");
        boolean isFreeSize = StorageUtil.hasFreeSpace(CommonVars.context, DEFAULT_MODE);
        if (isFreeSize) {
            byte[] buffer = new byte[1024];
            int count = 0;
            try {
                String assetName = assetDir + ENTRY_XML_NAME;
                InputStream input = assets.open(assetName);
                File file = new File(xmlFile);
                file.createNewFile();
                FileOutputStream output = new FileOutputStream(file);
                while ((count = input.read(buffer)) > 0) {
                    output.write(buffer, 0, count);
                }
                input.close();
                output.close();
            } catch (IOException e) {
                Logger.markError("init", "init.module_xml_parse_error", CommonVars.GAME_ID);
                ConnectionState.error("releaseXml", "读取entry.xml配置文件失败!");
                return false;
            } catch (RuntimeException e) {
                Logger.markError("init", "init.module_xml_parse_error", CommonVars.GAME_ID);
                e.printStackTrace();
                return false;
            }
        } else {
            Logger.markError("init", "init.module_no_space", CommonVars.GAME_ID);
            ConnectionState.warn("releaseXml", "内存不足，释放xml配置文件失败!");
            return false;
        }
        return true;
    }

    private void resolveXmlPath() {
        xmlFile = jarDir + File.separator + ENTRY_XML_NAME;
    }

    private boolean prepare() throws IOException, XmlPullParserException {
        resolveXmlPath();
        if (isXmlReleaseNeeded()) {
            clearCache(false);
            // The order matters. clearCache() creates the jar directory and empties it,
            // releaseXml() writes the config, and parseEntryXml() supplies the jar list and
            // minSpace that releaseJars() needs. The && chain stops at the first false.
            return releaseXml() && parseEntryXml() && releaseJars();
        }else {
            return parseEntryXml();
        }
    }

    private boolean releaseJars() {
        ConnectionState.debug("releaseJar", "==releaseJar==");
        // minSpace here comes from the freshly parsed entry.xml, not from the default value.
        boolean isFreeSize = StorageUtil.hasFreeSpace(CommonVars.context, minSpace);
        if (isFreeSize) {
            // Each jar is copied to jarDir under the same file name it has in the assets. The
            // first missing asset or failed write aborts the whole release and returns false, and
            // jars already written stay in place.
            Iterator<String> iter = jarEntries.keySet().iterator();
            while (iter.hasNext()) {
                String coreName = iter.next();
                String jarName = jarEntries.get(coreName).entryJar;
                byte[] buffer = new byte[1024];
                int count = 0;
                try {
                    String assetName = assetDir + jarName;
                    InputStream input = assets.open(assetName);
                    File file = new File(jarDir + File.separator + jarName);
                    file.createNewFile();
                    FileOutputStream output = new FileOutputStream(file);
                    while ((count = input.read(buffer)) > 0) {
                        output.write(buffer, 0, count);
                    }

                    input.close();
                    output.close();
                } catch (IOException e) {
                    Logger.markError("init", "init.module_file_no_exist", CommonVars.GAME_ID);
                    ConnectionState.error("releaseJar", "找不到对应的Jar包,释放失败");
                    return false;
                } catch (RuntimeException e) {
                    Logger.markError("init", "init.module_release_failed", CommonVars.GAME_ID);
                    e.printStackTrace();
                    return false;
                }
            }
        } else {
            Logger.markError("init", "init.module_no_space", CommonVars.GAME_ID);
            ConnectionState.warn("releaseJar", String.format("内存不足%dm，释放jar失败", minSpace));
            return false;
        }
        return true;
    }

    /**
     * Wipes the dispatcher state and the extracted files, so that load() re-extracts everything
     * from the assets. Because DEFAULT_MODE is 1, only one retry runs. For example, after a first
     * failure reloadCount goes from 0 to 1 and load() runs again. If that run fails too, the
     * nested retryLoad() logs error 5025 and returns null, and load() returns that null to its
     * caller.
     */
    private Map<Commands, IDispatcher> retryLoad() {
        reset();
        clearCache(false);
        if (reloadCount < DEFAULT_MODE) {
            reloadCount++;

            return this.load();
        } else {
            ConnectionState.error("reCreate", 5025, String.format("达到最大动态加载重试次数：%s,异常停止", DEFAULT_MODE));
        }
        return null;
    }

    /**
     * Clears only the in-memory results. jarEntries, commandNames and the files on disk are left
     * as they are.
     */
    private void reset() {
        loaded = false;
        if (this.dispatchers != null) {
            this.dispatchers.clear();
            this.dispatchers = null;
        }
        if (this.commandDispatchers != null) {
            this.commandDispatchers.clear();
            this.commandDispatchers = null;
        }
        ConnectionState.debug(TAG, "重置Dexloader(重置内部变量而不重新release jar包)!");
    }

    // ========================================================================================
    //                                     Public Interface
    // ========================================================================================
    public boolean init() {

        // Uses the application context, so the loader does not hold on to an Activity. It returns
        // false, and sets nothing, when the shared context is null.
        if (null != CommonVars.context) {
            this.context = CommonVars.context.getApplicationContext();
            this.assets = this.context.getAssets();
            // The odex output directory sits inside the jars directory. Its existence matters for
            // clearCache(), which deletes only regular files and so keeps this subdirectory.
            this.odexDir = this.context.getFilesDir().toString() + File.separator + SDK_DIR_NAME + File.separator + JARS_DIR_NAME + File.separator + ODEX_DIR_NAME;
            File file = new File(odexDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            this.assetDir = SDK_DIR_NAME + File.separator + JARS_DIR_NAME + File.separator;
            ConnectionState.debug(TAG, "init");
            return true;
        } else {
            ConnectionState.debug(TAG, "noinit");
            return false;
        }
    }

    /**
     * Load and register modules from jar archive.
     * The Commands in return value present available protocol.
     *
     * @return Commands Dispatcher
     */
    @SuppressLint("NewApi")
    public Map<Commands, IDispatcher> load() {
        ConnectionState.debug("creator", "==creator==");
        // A repeat call after a successful load returns the cached map without touching the disk.
        if (this.loaded && commandDispatchers!=null) {
            ConnectionState.debug("creator", "jar包已经加载成功");
            return commandDispatchers;
        }

        if (!init()) {
            ConnectionState.warn(TAG, "DexLoader初始化失败");
            return null;
        } else
            ConnectionState.debug(TAG, "DexLoader初始化成功");
        // Drops any partial state from an earlier failed attempt before the maps are rebuilt.
        reset();

        commandDispatchers = new HashMap<Commands, IDispatcher>();
        ClassLoader cl = null;
        setJarPath();//获取不同指引的jar路径(资源目录 或 文件目录)
        try {
            if (prepare()) {//第一次进入者需要解压jar和entry.xml到本地目录
                dispatchers = new HashMap<String, IDispatcher>();
                Iterator<String> iter = jarEntries.keySet().iterator();
                while (iter.hasNext()) {
                    String coreName = iter.next();
                    JarConfigParser.JarEntry jarEntry = jarEntries.get(coreName);
                    String entryClass = jarEntry.entryClass;
                    String entryjar = jarEntry.entryJar;
                    // Derives the optimized and APK file names from the jar name. For example,
                    // pay.jar gives pay.dex and pay.apk. For core.apk, the .apk to .dex
                    // replacement gives core.dex, and the apk name stays core.apk.
                    String entryodex = entryjar.replace(".jar", ".dex");
                    entryodex = entryodex.replace(".apk", ".dex");
                    String entryapk = entryjar.replace(".jar", ".apk");
                    ConnectionState.debug("creator", "entryClass:" + entryClass + " entryjar:" + entryjar + " coreName:" + coreName + " ");
                    String dexPath = jarDir + File.separator + entryjar;
                    String optimizedDirectory = odexDir;
                    String libraryPath = null;
                    // The first jar's loader has the app's class loader as parent, and each later
                    // jar's loader has the previous one as parent. This way classes of earlier
                    // entries are visible to later ones.
                    if (cl == null) {
                        cl = this.context.getClassLoader();
                    }
                    // Entry classes are looked up through the newest loader, so the entry order in
                    // entry.xml matters.
                    cl = createClassLoader(dexPath, optimizedDirectory, libraryPath, cl);
                    Class<?> jarEntryClass = cl.loadClass(entryClass);

                    String odexName = odexDir + File.separator + entryodex;
                    File odexfile = new File(odexName);

                    // Validation runs only when an optimized file exists and is non-empty. If it
                    // fails, the cache is cleared and a single reload is attempted through
                    // retryLoad().
                    if (odexfile.length() > 0 && !AttackSender.validateOdex(odexDir + File.separator + entryodex, coreName, needsReset)) {
                        Logger.markError("init", "init.module_md5_error", CommonVars.GAME_ID);
                        ConnectionState.error("creator", "validate odex maybe modify or load occur error!");
                        return retryLoad();
                    }

                    // Called once per entry, so after the loop the saved path is the one built
                    // from the last entry.
                    AccountManager.setApkPath(jarDir + File.separator + entryapk);//保存apk文件的路径
                    Method entryGetInstance = jarEntryClass.getMethod("getInstance");
                    IDispatcher dispatcher = (IDispatcher) entryGetInstance.invoke(null);
                    dispatchers.put(coreName, dispatcher);
                }

                // Every command listed in entry.xml must name a loaded entry, or the whole load
                // fails. Commands whose dispatcher is null are skipped silently.
                Set<Commands> commands = commandNames.keySet();
                Iterator<Commands> iterCmd = commands.iterator();
                while (iterCmd.hasNext()) {
                    Commands cmd = iterCmd.next();
                    String entryName = commandNames.get(cmd);
                    if (dispatchers.containsKey(entryName)) {
                        IDispatcher dispatcher = dispatchers.get(entryName);
                        if (dispatcher != null) {
                            commandDispatchers.put(cmd, dispatcher);
                        }
                    } else {
                        // Sends an unknown entry name to the same ClassNotFoundException handler
                        // as a missing entry class, which ends in a retry.
                        throw new ClassNotFoundException();
                    }
                }

                // Each dispatcher receives the complete commandDispatchers map, so that it can
                // forward commands to other modules. This is why registration waits until the map
                // is fully built.
                iter = dispatchers.keySet().iterator();
                while (iter.hasNext()) {
                    String dispatcherName = iter.next();
                    IDispatcher dispatcher = dispatchers.get(dispatcherName);
                    dispatcher.register(this.context, "7.0.2.7", SdkListener.getSdkListener(), commandDispatchers);
                }

                this.loaded = true;
                return commandDispatchers;
            }
            // prepare() returned false (no space or failed extraction). This returns null
            // directly, without a retry.
            return null;
        } catch (ClassNotFoundException e) {
            Logger.markError("init", "init.module_not_find_entry", CommonVars.GAME_ID);
            ConnectionState.error("creator", 5021, "找不到对应jar包入口类");
        } catch (IllegalAccessException e) {
            Logger.markError("init", "init.module_instance_failure", CommonVars.GAME_ID);
            ConnectionState.error("creator", 5022, "创建jar入口类实例失败");
        } catch (IOException e) {
            Logger.markError("init", "init.module_file_no_exist", CommonVars.GAME_ID);
            ConnectionState.error("creator", 5022, e.getMessage());
        } catch (XmlPullParserException e) {
            Logger.markError("init", "init.module_xml_parse_error", CommonVars.GAME_ID);
            ConnectionState.error("creator", 5022, e.getMessage());
        } catch (InvocationTargetException e) {
            ConnectionState.error("creator", 5023, "入口类实例化错误,配置文件错误?");
        } catch (NoSuchMethodException e) {
            Logger.markError("init", "init.module_not_find_entry", CommonVars.GAME_ID);
            ConnectionState.error("creator", 5024, "找不到入口实例方法 getInstance()");
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        // Every caught exception comes here, so any failure in the try block leads to one
        // cache-clearing retry.
        loaded = false;
        return retryLoad();
    }

    // ========================================================================================
    //                                Private functions
    // ========================================================================================
    private void clearCache(boolean clearUcpay) {
        // The clearUcpay flag is not read. The method always clears the same two directories.
        ConnectionState.debug("clearRexData", "资源需要重置");
        // Clears the saved cache path before setJarPath(), so the next isXmlReleaseNeeded() logs
        // the never-released case.
        AccountManager.setCachePath("");//清空已保存的路径

        setJarPath();
        resolveXmlPath();

        // Deletes only regular files directly inside the jar directory, which removes entry.xml
        // and the jars. If the directory is missing, it is created so that releaseXml() can write
        // into it.
        File jarDirFile = new File(jarDir);
        if (jarDirFile.exists()) {
            File[] files = jarDirFile.listFiles();
            File file = null;
            if (files != null) {
                for (int i = 0, m = files.length; i < m; i++) {
                    file = files[i];
                    if (file.isFile()) {
                        file.delete();
                    }
                }
            }
        } else {
            jarDirFile.mkdirs();
        }

        // Stale optimized files are removed so they are rebuilt from the newly extracted jars.
        File odexFile = new File(odexDir);
        if (odexFile.exists()) {
            File[] files = odexFile.listFiles();
            File file = null;
            if (files != null) {
                for (int i = 0, m = files.length; i < m; i++) {
                    file = files[i];

                    if (file.isFile()) {
                        file.delete();
                    }
                }
            }
        } else {
            odexFile.mkdirs();
        }

        needsReset = true;
    }

    // ========================================================================================
    //
    //                                      Module function
    //
    // ========================================================================================
    /**
     * Creates a DexClassLoader for the given dex path.
     *
     * @param dexPath
     * @param optimizedDirectory
     * @param libraryPath
     * @param parent
     */
    public ClassLoader createClassLoader(String dexPath,
                                         String optimizedDirectory, String libraryPath, ClassLoader parent) {
        // Hook that load() uses for every jar; libraryPath is always null there.
        return new DexClassLoader(dexPath, optimizedDirectory, libraryPath, parent);
    }

    // ========================================================================================
    //                                Module objects & functions
    // ========================================================================================
    public IDispatcher getDispatcher(String coreName) {
        // The name is checked against jarEntries but looked up in dispatchers. Both use the same
        // entry names as keys once loaded is true.
        if (loaded)
            if (jarEntries != null && jarEntries.containsKey(coreName)) {
                return dispatchers.get(coreName);
            }
        return null;
    }

    /**
     * Returns null for a command that entry.xml did not map, or whose dispatcher was null.
     */
    public IDispatcher getDispatcher(Commands type) {
        if (loaded)
            if (commandDispatchers != null && commandDispatchers.containsKey(type)) {
                return commandDispatchers.get(type);
            }
        return null;
    }

}
