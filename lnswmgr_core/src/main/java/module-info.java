/**
 * Declares the core module. It exports its API packages, names the modules it depends on, and
 * registers its implementations of the ScottysAgent, HTTP client configuration and OTP key service
 * interfaces.
 */
module com.calnolio.lnswmgr_core {
    exports com.calnolio.lnswmgr_core;
    exports com.calnolio.lnswmgr_core.config;
    exports com.calnolio.lnswmgr_core.data;
    exports com.calnolio.lnswmgr_core.dev;
    exports com.calnolio.lnswmgr_core.i18n;
    exports com.calnolio.lnswmgr_core.progress;
    exports com.calnolio.lnswmgr_core.service;
    exports com.calnolio.lnswmgr_core.update;
    exports com.calnolio.lnswmgr_core.util;

    // The transitive modules are readable by any module that reads this one, as this module's
    // exported API exposes their types, such as ProgramDescriptor from com.calnolio.program.
    requires transitive org.jetbrains.annotations;
    requires com.fasterxml.jackson.annotation;
    requires com.fasterxml.jackson.core;
    requires com.fasterxml.jackson.databind;
    requires java.management;
    requires jdk.management;
    requires java.net.http;
    requires transitive com.calnolio.lnswmgr_update;
    requires transitive com.calnolio.base;
    requires transitive com.calnolio.file;
    requires transitive com.calnolio.http;
    requires transitive com.calnolio.program;
    requires org.apache.logging.log4j.core;
    requires org.apache.logging.log4j;
    requires ln.base_util;
    requires transitive ln.base_data;
    requires transitive ln.base_binding;
    requires transitive ln.base_lang;
    requires ln.xml;
    requires ln.application;

    // Lets code in this module look up DevelopmentService implementations through ServiceLoader.
    uses com.calnolio.lnswmgr_core.dev.DevelopmentService;

    // Registers one agent for the root package and one for config; the root one describes
    // InstallationInfo's fields.
    provides com.calnolio.base.scotty.underthehood.ScottysAgent with com.calnolio.lnswmgr_core._ScottysAgent, com.calnolio.lnswmgr_core.config._ScottysAgent;
    provides com.calnolio.http.client.configuration.spi.HttpClientConfigService with com.calnolio.lnswmgr_core.config.SoftwareManagerConfigService;
    // The implementation lives in the non-exported _service package and is reached through
    // ServiceLoader rather than by export.
    provides ln.base_encode.OTPKeyService with com.calnolio.lnswmgr_core._service.SoftwareManagerOtpKeyService;
}
