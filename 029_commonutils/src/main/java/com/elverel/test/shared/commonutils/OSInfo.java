package com.elverel.test.shared.commonutils;

/**
 * Holds an operating system's name, version and architecture, set once by the constructor and also
 * open as public fields.
 */
public class OSInfo { 

   public String m_name;
   public String m_arch;
   public String m_version;
   
   /**
    * Arguments come in name, version, arch order.
    */
   public OSInfo(String name, String version, String arch) {
      m_name = name;
      m_version = version;
      m_arch = arch;
   }
   
   public String getName() {
      return m_name;
   }
   
   public String getArch() {
      return m_arch;
   }
   
   public String getVersion() {
      return m_version;
   }
}
