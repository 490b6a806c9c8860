package app.map.ota;

import app.logging.AppLogger;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class OtaManager {
    public static final String TAG = OtaManager.class.getName();

    public static final String[] requiredFiles = {
            "common.js",
            "map.svg",
            "network.json",
            "icons.json",
            "translations.json",
            "pois.json",
            "networkGroupings.json"
    };

    /*
     * Singleton methods
     */
    public static OtaManager instance;
    public static OtaManager getInstance() {
        if(instance == null) {
            instance = new OtaManager();
        }
        return instance;
    }

    /*
     * Instance methods
     */

    /**
     * Attempt to extract a map zip file included in the assets of the app.
     * Ignore if files are already extracted OR the zip file can't be found
     */
    public synchronized void copyAssetsToFolder(Context ctx) {
        AppLogger.debug(TAG, "copyFromAssetsToFolder");
        if(!isMapInstalled(ctx)) {
            // no version information supplied so extract what we have
            AppLogger.debug(TAG, "no version info available, extracting existing bundle");
            String assetBundle = findAssetBundle(ctx);
            AppLogger.debug(TAG, "asset bundle = " + assetBundle);
            if (assetBundle == null) {
                AppLogger.debugAndRecord(TAG, "ASSET BUNDLE IS NULL. NO FILE AVAILABLE FOR OTA COPY");
                return;
            }
            AppLogger.debug(TAG, "copyFileToStorage from assets");
            InputStream assetStream;
            try {
                assetStream = ctx.getAssets().open(assetBundle);
                saveStreamToOtaFolder(ctx, assetStream, assetBundle);
            } catch (Exception e) {
                AppLogger.debugAndRecord(TAG, "Exception thrown copying from assets");
                e.printStackTrace();
            }
            if(extractZipToMapFolder(ctx, assetBundle)) {
                saveCurrentlyActiveVersion(ctx, assetBundle);
            }
        } else {
            AppLogger.debugAndRecord(TAG, "bundle already extracted");
        }
    }

    /**
     * take the contents of a zip file and extract it to the current map directory
     * @param ctx - the context to find the map directory from
     * @param fileName - the name of the zip file
     * @return true if the whole zip file was read
     */
    public final boolean extractZipToMapFolder(Context ctx, String fileName) {
        AppLogger.debug(TAG, "extractFromZipToFolder extracting " + fileName);
        File otaFolder = ctx.getDir("ota", Context.MODE_PRIVATE);
        File mapFolder = ctx.getDir("map", Context.MODE_PRIVATE);
        // delete all the existing content of the map folder
        AppLogger.debug(TAG, "extractFromZipToFolder clear the current map directory");
        for(String fileToDelete : mapFolder.list()) {
            File file = new File(mapFolder, fileToDelete);
            boolean isDeleted = file.delete();
            AppLogger.debug(TAG, "deleted file " + fileToDelete + " in " + mapFolder.getName() + ". success[" + isDeleted + "]");
        }
        AppLogger.debug(TAG, "extractFromZipToFolder ready to extract new map");

        File zipFile = new File(otaFolder, fileName);
        boolean extracted = false;
        if(zipFile.exists()) {
            AppLogger.debug(TAG, "extractFromZipToFolder validated that ota file [" + fileName + "] exists");
            try {
                FileInputStream fis = new FileInputStream(zipFile);
                ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
                ZipEntry ze;
                FileOutputStream fos;
                final int BUFFER_SIZE = 1024;
                int count;
                AppLogger.debug(TAG, "extractFromZipToFolder begin extraction");
                while ((ze = zis.getNextEntry()) != null) {
                    String zipName = ze.getName();
                    AppLogger.debug(TAG, "extractFromZipToFolder next file to extract: " + zipName);
                    if(shouldUnzipFile(ze, zipName)) {
                        AppLogger.debug(TAG, "extractFromZipToFolder extracting " + zipName);
                        File newFile = new File(mapFolder, zipName);
                        fos = new FileOutputStream(newFile);
                        byte[] buffer = new byte[BUFFER_SIZE];
                        while ((count = zis.read(buffer)) != -1) {
                            fos.write(buffer, 0, count);
                        }
                        AppLogger.debug(TAG, "extractFromZipToFolder written to " + newFile.getAbsolutePath());
                        fos.close();
                        zis.closeEntry();
                        AppLogger.debug(TAG, "extractFromZipToFolder extracted " + zipName);
                    } else {
                        zis.closeEntry();
                        AppLogger.debug(TAG, "extractFromZipToFolder skipped " + zipName);
                    }

                }
                AppLogger.debug(TAG, "extractFromZipToFolder all files extracted");
                zis.close();
                extracted = true;
            } catch(IOException e) {
                e.printStackTrace();
            }
        } else {
            AppLogger.debugAndRecord(TAG, "extractFromZipToFolder ota file did not exist");
        }
        AppLogger.debug(TAG, "extractFromZipToFolder complete");
        String[] files = mapFolder.list();
        AppLogger.debug(TAG, "extractFromZipToFolder folder now contains files:");
        for(String file : files) {
            AppLogger.debug(TAG, "extractFromZipToFolder file " + file);
        }
        AppLogger.debug(TAG, "extractFromZipToFolder end of extraction process");
        return extracted;
    }

    /**
     * Check if the zip file we're trying to extract contains an essential file
     * @param ze - The specific zip file entry
     * @param zipName - The name of the file
     * @return boolean indicating whether we should extract this file
     */
    public final boolean shouldUnzipFile(ZipEntry ze, String zipName) {
        // exclude directories
        if(ze.isDirectory()) {
            AppLogger.debug(TAG, "shouldUnzipFile skipping " + zipName + " because it is a directory");
            return false;
        }
        // ignore the Mac Metadata
        if(zipName.contains("MACOSX")) {
            AppLogger.debugAndRecord(TAG, "shouldUnzipFile skipping " + zipName + " because it is in a MACOSX folder");
            return false;
        }
        // exclude files we definitely don't need
        boolean isRequiredFile = false;
        for(String fileName : requiredFiles) {
            if(zipName.contains(fileName)) {
                isRequiredFile = true;
                break;
            }
        }
        if(!isRequiredFile) {
            AppLogger.debugAndRecord(TAG, "shouldUnzipFile skipping " + zipName + " because it is not a file we need");
            return false;
        }
        // now ensure that the name is on its own and not within a sub-folder
        if(zipName.contains("/")) {
            AppLogger.debugAndRecord(TAG, "shouldUnzipFile skipping " + zipName + " because it is within a subdirectory");
            return false;
        }
        return true;
    }

    /**
     * Switch to the last version in current storage which was successfully decoded
     * @param ctx - the context from which to find the OTA folder
     */
    public final void fallbackToLastWorking(Context ctx) {
        AppLogger.debug(TAG, "fallbackToLastWorking");
        String lastWorking = getLastWorkingVersion(ctx);
        AppLogger.debugAndRecord(TAG, "fallbackToLastWorking [" + lastWorking + "]");
        if(lastWorking != null) {
            extractZipToMapFolder(ctx, lastWorking);
            saveUpdateAvailableFlag(ctx, null);
        }
        AppLogger.debug(TAG, "fallbackToLastWorking complete");
    }

    /**
     * Find a map bundle to extract into map folder from the assets directory
     * @param ctx - the context of the application
     * @return a string containing the name of the map bundle
     */
    public final String findAssetBundle(Context ctx) {
        AppLogger.debug(TAG, "findAssetBundle");
        try {
            File outFile;
            final String[] assetFiles = ctx.getAssets().list("");
            if (assetFiles != null && assetFiles.length > 0) {
                for (String assetFile : assetFiles) {
                    outFile = new File(assetFile);
                    AppLogger.debug(TAG, "file found " + outFile.getName());
                    if (ZipNameUtil.isZipName(outFile.getName())) {
                        AppLogger.debug(TAG, "file matches pattern");
                        return outFile.getName();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * search a folder for files matching a given pattern
     * @param folder - the folder in which to search
     * @param namePattern - the pattern to match
     * @return the first matching file or null if not found
     */
    public final File findFileInFolder(File folder, Pattern namePattern) {
        AppLogger.debug(TAG, "findFileInFolder [" + folder.getName() + "] pattern[" + namePattern.pattern() + "]");
        if (folder.exists() && folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    AppLogger.debug(TAG, "check file [" + file.getName() + "] is file [" + namePattern.pattern() + "]? [" + namePattern.matcher(file.getName()).matches() + "]");
                    if (namePattern.matcher(file.getName()).matches()) {
                        AppLogger.debug(TAG, "Required file [" + namePattern.pattern() + "] found");
                        return file;
                    }
                }
            }
        } else {
            AppLogger.debug(TAG, "received a folder that doesn't exist or is not a directory [" + folder.getName() + "]");
        }
        AppLogger.debugAndRecord(TAG, "Required file [" + namePattern.pattern() + "] not found");
        return null;
    }

    /**
     * A convenience method to get the current map version
     * @return the currently active version of the map (NOT the available version)
     */
    public String getLastWorkingVersion(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("ota_prefs", 0);
        return prefs.getString("last_working_version", null);
    }

    /**
     * Quick check on the state of the app if a map file has been installed properly
     * @return true if a map is installed and all folders seem to be present
     */
    public boolean isMapInstalled(Context ctx) {
        boolean isMapInstalled = getLastWorkingVersion(ctx) != null;
        if(!isMapInstalled) {
            AppLogger.debugAndRecord(TAG, "isAMapInstalled no version info saved");
            return false;
        }
        File otaFolder = ctx.getDir("ota", Context.MODE_PRIVATE);
       isMapInstalled = otaFolder.listFiles().length != 0;
        if(!isMapInstalled) {
            AppLogger.debugAndRecord(TAG, "isAMapInstalled empty OTA folder");
            return false;
        }
        File mapFolder = ctx.getDir("map", Context.MODE_PRIVATE);
        isMapInstalled = mapFolder.listFiles().length >= 3;
        if(!isMapInstalled) {
            AppLogger.debugAndRecord(TAG, "isAMapInstalled insufficient files in Map Folder");
            return false;
        }
        AppLogger.debug(TAG, "isAMapInstalled returns true");
        return true;
    }

    /**
     * Housekeeping. Remove files that we don't need in the OTA folder
     */
    public final void performHousekeeping(Context ctx, String[] currentFileNamesArray) {
        AppLogger.debug(TAG, "performHousekeeping");
        File otaFolder = ctx.getDir("ota", Context.MODE_PRIVATE);
        ArrayList<String> currentFileNames = new ArrayList<>(Arrays.asList(currentFileNamesArray));
        String[] fileNamesArray = otaFolder.list();
        AppLogger.debug(TAG, "performHousekeeping cleaning up OTA zip files: [" + fileNamesArray.length + "]files");
        for(String otaFileName : fileNamesArray) {
            AppLogger.debug(TAG, "file " + otaFileName + " in " + otaFolder.getName());
            // only leave the file we know the version of
            if(!currentFileNames.contains(otaFileName)) {
                File file = new File(otaFolder, otaFileName);
                file.delete();
                AppLogger.debug(TAG, "performHousekeeping deleted file " + otaFileName);
            } else {
                AppLogger.debug(TAG, "performHousekeeping keeping file " + otaFileName);
            }
        }
        AppLogger.debug(TAG, "performHousekeeping OTA housekeeping complete");
    }

    /**
     * load the cluster groups file from the map folder
     * @param ctx - application context to read the files from
     * @return - the contents of the file as a string, or null if it was not found
     * @throws IOException
     */
    public String loadClusterGroups(Context ctx) throws IOException {
        File clustersFile = findFileInFolder(ctx.getDir("map", Context.MODE_PRIVATE), Pattern.compile("networkGroupings.json"));
        if(clustersFile != null && clustersFile.exists()) {
            AppLogger.debug(TAG, "load clusterGroups [" + clustersFile.getAbsolutePath() + "] from storage");
            FileInputStream fis = new FileInputStream(clustersFile);
            String clusterGroups = readStream(fis);
            fis.close();
            return clusterGroups;
        }
        return null;
    }

    public String loadIcons(Context ctx) throws IOException {
        File iconsFile = findFileInFolder(ctx.getDir("map", Context.MODE_PRIVATE), Pattern.compile("icons.json"));
        if(iconsFile != null && iconsFile.exists()) {
            AppLogger.debug(TAG, "load icons [" + iconsFile.getAbsolutePath() + "] from storage");
            FileInputStream fis = new FileInputStream(iconsFile);
            String icons = readStream(fis);
            fis.close();
            return icons;
        }
        return null;
    }

    public String loadJs(Context ctx) throws IOException {
        File jsFile = findFileInFolder(ctx.getDir("map", Context.MODE_PRIVATE), Pattern.compile("common.js"));

        if(jsFile != null && jsFile.exists()) {
            AppLogger.debug(TAG, "load js [" + jsFile.getAbsolutePath() + "] from storage");
            FileInputStream fis = new FileInputStream(jsFile);
            String js = readStream(fis);
            fis.close();
            return js;
        }
        return null;
    }

    public String loadMap(Context ctx) throws IOException {
        File svgFile = findFileInFolder(ctx.getDir("map", Context.MODE_PRIVATE), Pattern.compile("map.svg"));

        if(svgFile != null && svgFile.exists()) {
            AppLogger.debug(TAG, "load map [" + svgFile.getAbsolutePath() + "] from storage");
            FileInputStream fis = new FileInputStream(svgFile);
            String map = readStream(fis);
            fis.close();
            return map;
        }
        return null;
    }

    public String loadNetwork(Context ctx) throws IOException {
        File networkFile = findFileInFolder(ctx.getDir("map", Context.MODE_PRIVATE), Pattern.compile("network.json"));
        if(networkFile != null && networkFile.exists()) {
            AppLogger.debug(TAG, "load network [" + networkFile.getAbsolutePath() + "] from storage");
            FileInputStream fis = new FileInputStream(networkFile);
            String network = readStream(fis);
            fis.close();
            return network;
        }
        return null;
    }

    public String loadPois(Context ctx) throws IOException {
        File poisFile = findFileInFolder(ctx.getDir("map", Context.MODE_PRIVATE), Pattern.compile("pois.json"));
        if(poisFile != null && poisFile.exists()) {
            AppLogger.debug(TAG, "load pois [" + poisFile.getAbsolutePath() + "] from storage");
            FileInputStream fis = new FileInputStream(poisFile);
            String pois = readStream(fis);
            fis.close();
            return pois;
        }
        return null;
    }

    public String loadTranslations(Context ctx) throws IOException {
        File translationsFile = findFileInFolder(ctx.getDir("map", Context.MODE_PRIVATE), Pattern.compile("translations.json"));
        if(translationsFile != null && translationsFile.exists()) {
            AppLogger.debug(TAG, "load translations [" + translationsFile.getAbsolutePath() + "] from storage");
            FileInputStream fis = new FileInputStream(translationsFile);
            String translations = readStream(fis);
            fis.close();
            return translations;
        }
        return null;
    }

    /**
     * update the value in shared preferences which flags up the current working version
     * @param fileName - The name of the working version
     */
    public final void saveCurrentlyActiveVersion(Context ctx, String fileName) {
        AppLogger.debug(TAG, "saveCurrentlyActiveVersion [" + fileName + "]");
        SharedPreferences prefs = ctx.getSharedPreferences("ota_prefs", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("last_working_version", fileName);
        editor.apply();
    }

    /**
     * Indicate that an update is available using a preference flag
     * @param ctx - the context to write the shared preference to
     * @param newVersionFileName - the name of the new version. Should exist in Storage.
     */
    public final void saveUpdateAvailableFlag(Context ctx, String newVersionFileName) {
        AppLogger.debug(TAG, "saveUpdateAvailableFlag [" + newVersionFileName + "]");
        SharedPreferences prefs = ctx.getSharedPreferences("ota_prefs", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("available_version", newVersionFileName);
        editor.apply();
    }

    /**
     * Check if we should unzip an OTA file by comparing it with existing installed versions.
     * @param ctx - context to find resources
     * @param newFileName - the name of the new OTA file
     */
    public boolean isNewerVersion(Context ctx, String newFileName) {
        String oldFileName = getLastWorkingVersion(ctx);
        boolean shouldUnzip;
        if(oldFileName == null) {
            // nothing installed yet
            return true;
        }
        if((newFileName != null && newFileName.equals(oldFileName)) || newFileName == null) {
            return false;
        }

        // Compare names of new file to that of currently working file
        if(!ZipNameUtil.isZipName(newFileName)) {
            // invalid file
            shouldUnzip = false;
        } else if(ZipNameUtil.isZipName(newFileName) && !ZipNameUtil.isZipName(oldFileName)) {
            // first time
            shouldUnzip = true;
        } else {
            // extract the version numbers into segments
            String newFileVersion = newFileName.split("\\.")[0];
            String[] newMajorMinor = newFileVersion.split("v");
            String oldFileVersion = oldFileName.split("\\.")[0];
            String[] oldMajorMinor = oldFileVersion.split("v");
            int newMajor = Integer.valueOf(newMajorMinor[1]);
            int oldMajor = Integer.valueOf(oldMajorMinor[1]);
            if(newMajor > oldMajor) {
                shouldUnzip = true;
            } else if(newMajor < oldMajor) {
                shouldUnzip = false;
            } else {
                int newMinor = Integer.valueOf(newFileName.split("\\.")[1]);
                int oldMinor = Integer.valueOf(oldFileName.split("\\.")[1]);
                if(newMinor > oldMinor) {
                    shouldUnzip = true;
                } else if(newMinor < oldMinor || !ZipNameUtil.isFullZipName(newFileName)) {
                    shouldUnzip = false;
                } else if(ZipNameUtil.isFullZipName(newFileName) && !ZipNameUtil.isFullZipName(oldFileName)) {
                    // first time
                    shouldUnzip = true;
                } else {
                    // if both full zip files end with the version
                    int newIncrement = Integer.valueOf(newFileName.split("\\.")[2]);
                    int oldIncrement = Integer.valueOf(oldFileName.split("\\.")[2]);
                    shouldUnzip = newIncrement > oldIncrement;
                }
            }
        }
        return shouldUnzip;
    }

    /**
     * Receive a file Stream of the update and save it into the external bundle location ready for extraction
     * @param ctx - the context in which to search the storage for a location
     * @param fileStream - an InputStream to read the bytes of the file from
     * @param newVersion - the name of the new version
     */
    public void saveUpdateFile(Context ctx, InputStream fileStream, String newVersion) {
        AppLogger.debug(TAG, "saveUpdateFile [" + newVersion + "]");
        try {
            saveStreamToOtaFolder(ctx, fileStream, newVersion);
            saveUpdateAvailableFlag(ctx, newVersion);
        } catch(IOException e) {
            AppLogger.debugAndRecord(TAG, "Exception thrown saving file from remote server");
            e.printStackTrace();
        }
    }

    /**
     * convert an InputStream to a string
     * @param is the InputStream as supplied
     * @return a string
     * @throws IOException
     */
    public static String readStream(InputStream is) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line).append("\n");
        }
        br.close();
        return sb.toString();
    }

    /**
     * Reads an incoming input stream via a buffer and writes to the "ota" folder.
     * @param ctx - context in which to find the OTA folder.
     * @param assetStream - the incoming stream of data
     * @param fileName - the file name of the asset
     * @throws IOException
     */
    public final void saveStreamToOtaFolder(Context ctx, InputStream assetStream, String fileName) throws IOException {
        AppLogger.debug(TAG, "copyFileToStorage from stream");
        OutputStream myOutput;
        File mapFolder = ctx.getDir("ota", Context.MODE_PRIVATE);
        File bundleInStorageFile = new File(mapFolder, fileName);
        // only write the file if it doesn't already exist
        if(!bundleInStorageFile.exists()) {
            myOutput = new FileOutputStream(bundleInStorageFile);
            byte[] buffer = new byte[1024];
            int length;
            length = assetStream.read(buffer);

            while (length != -1) {
                myOutput.write(buffer, 0, length);
                length = assetStream.read(buffer);
            }
            myOutput.close();
            AppLogger.debug(TAG, "copyFileToStorage written to OTA folder");
        } else {
            AppLogger.debugAndRecord(TAG, "copyFileToStorage not written to OTA folder, already exists");
        }
        assetStream.close();
    }

}
