// Stand-in for the maker's com.calnolio.program library: only what lnswmgr_core and the other stand-ins call.
module com.calnolio.program {
    requires transitive com.calnolio.base;
    requires transitive com.calnolio.file;
    requires com.fasterxml.jackson.annotation;
    requires com.fasterxml.jackson.databind;

    exports com.calnolio.program;
    opens com.calnolio.program to com.fasterxml.jackson.databind;

    provides com.calnolio.base.scotty.underthehood.ScottysAgent with com.calnolio.program.ProgramAgent;
}
