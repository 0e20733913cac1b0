#define CAN_VERSION $v
#define CAN_BAUDRATE ${baudrate}
#define CAN_NODE_ID ${nodeId}
