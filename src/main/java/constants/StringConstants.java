package constants;

import app.codec.StringDecoder;

// Shared string constants, each decoded from its byte arrays when the interface is initialized.
public interface StringConstants {

    public static final String  stringConstant1 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant2 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant3 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant4 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant5 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant6 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant7 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant8 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant9 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant10 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant11 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant12 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant13 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant14 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant15 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant16 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant17 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant18 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant19 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant20 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant21 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant22 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant23 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant24 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant25 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant26 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant27 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant28 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant29 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant30 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant31 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant32 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant33 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant34 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant35 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant36 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant37 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant38 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant39 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant40 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant41 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant42 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant43 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant44 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant45 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant46 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant47 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant48 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant49 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant50 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant51 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant52 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant53 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant54 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant55 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant56 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant57 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant58 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant59 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant60 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant61 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant62 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant63 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant64 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant65 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant66 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant67 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant68 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant69 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant70 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant71 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant72 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant73 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant74 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant75 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant76 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant77 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant78 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant79 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant80 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant81 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant82 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant83 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant84 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant85 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant86 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant87 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant88 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant89 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant90 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant91 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant92 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant93 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant94 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant95 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant96 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant97 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant98 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant99 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant100 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant101 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant102 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant103 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant104 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant105 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant106 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant107 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant108 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant109 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant110 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant111 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant112 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant113 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant114 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant115 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant116 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant117 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant118 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant119 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant120 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant121 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant122 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant123 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant124 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant125 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant126 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant127 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant128 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant129 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant130 = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String  stringConstant131 = StringDecoder.decode(new byte[]{}, new byte[]{});

    // the event CustomToast reports
    public static final String  TOAST_EVENT = "toast";
}
